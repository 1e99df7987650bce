/*
 * Shows HomeBean.ListDataBean items in the item_index_houses row layout, filling text, image and
 * two label rows for each item. The phone text registers as a child click, so tapping it dials the
 * item's number, while tapping elsewhere on the row opens ProjectDetailActivity with the item's
 * projectId as a string extra. Both listeners look up the item through getData() by the position
 * the adapter passes in.
 */
package com.lanvora.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvora.app.R;
import com.lanvora.app.activity.ProjectDetailActivity;
import com.lanvora.app.entity.HomeBean;
import com.lanvora.app.ui.LabelView;
import com.lanvora.app.util.ImageLoaderHelper;
import com.lanvora.app.util.PhoneDialer;

public class HouseAdapter extends BaseQuickAdapter {
	Context context;
	ImageLoaderHelper imageLoader;

	public HouseAdapter(Context context) {
		super(R.layout.item_index_houses);
		this.context = context;
		imageLoader=new ImageLoaderHelper(context);
		setOnItemChildClickListener(new OnItemChildClickListener() {

			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()) {
				case R.id.tv_tel:
					PhoneDialer.dial(HouseAdapter.this.context,((HomeBean.ListDataBean)HouseAdapter.this.getData().get(position)).getTelephone());
					break;

				default:
					break;
				}
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Intent intent = new Intent(HouseAdapter.this.context, ProjectDetailActivity.class);
				// Concatenating with an empty string passes the id as text, for example 42 becomes
				// "42".
				intent.putExtra("projectId", ""+((HomeBean.ListDataBean)HouseAdapter.this.getData().get(position)).getProjectId());
				HouseAdapter.this.context.startActivity(intent);
			}
		});
	}

	protected void bindHouse(BaseViewHolder holder, HomeBean.ListDataBean bean) {
		// addOnClickListener on tv_tel is what routes taps on that view to the child click
		// listener in the constructor.
		holder.setText(R.id.tv_title, bean.getTitle()).setText(R.id.tv_des, bean.getDescription())
				.setText(R.id.tv_tel, bean.getTelephone()).setText(R.id.tv_price, bean.getNewAveragePrice())
				.addOnClickListener(R.id.tv_tel);
		TextView tv_tel=holder.getView(R.id.tv_tel);
		// Visibility is set both ways because rows are recycled; a row hidden for an empty number
		// would otherwise stay hidden when it is reused for an item that has one.
		if (TextUtils.isEmpty(bean.getTelephone())) {
			tv_tel.setVisibility(View.GONE);
		}else{
			tv_tel.setVisibility(View.VISIBLE);
		}
		ImageView iv_image=holder.getView(R.id.iv_image);
		imageLoader.displayImage(iv_image, bean.getIconPath());
		LabelView layout_bottom_tags = holder.getView(R.id.layout_bottom_tags);
		layout_bottom_tags.setLabels(bean.getTagsList(),false);
		// The second argument differs from the bottom tags call.
		LabelView layout_top_tags = holder.getView(R.id.layout_top_tags);
		layout_top_tags.setLabels(bean.getAllPeopleMarketingList(),true);
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		// Items are added as raw Objects; anything that is not a ListDataBean fails this cast.
		bindHouse(helper, ((HomeBean.ListDataBean)item));
	}

}
