/*
 * Shows a city picker that fetches the city list once, groups it under initial-letter headers and
 * indexes it with a side letter bar. Typing in the search box filters that same list into a second
 * adapter, which takes the main list's place only while there are matches. Picking a row, or the
 * header holding the current city, returns the region name and id as the extras "city" and "id"
 * with RESULT_OK and closes the screen.
 */
package com.lanvora.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.net.http.HttpCallback;
import com.lanvora.app.R;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.entity.City;
import com.lanvora.app.entity.CityBean;
import com.lanvora.app.entity.CityBean.CityDataBean;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.ui.SideIndexBar;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends ActionBarFragment {
	
	private List<CityDataBean> cities = new ArrayList<CityDataBean>();
	private CityAdapter cityAdapter;
	private CityAdapter searchAdapter;
	private ListView cityListView;
	private ListView searchListView;
	private SideIndexBar sideIndexBar;
	private String letters = "";
	private TextView headerCityText;
	private EditText searchEdit;
	private String selectedId = "";
	private String selectedCity = "";
	/**
	 * Backing list of the search adapter, rebuilt in place by filterCities so the adapter keeps
	 * the same list object.
	 */
	List<CityDataBean> searchResults = new ArrayList<CityDataBean>();

	/**
	 * Clears the target, then copies each city whose region name contains the query, keeping the
	 * order of cities. An empty query matches every city, and no match leaves the target empty;
	 * e.g. query "州" on 广州, 北京, 杭州 keeps 广州 and 杭州.
	 */
	private void filterCities(List<CityDataBean> cityResults, String query) {
		cityResults.clear();
		for(int i=0 ;i < cities.size(); i++) {
			CityDataBean cityData = cities.get(i);
			if(cityData.getRegionName().contains(query)) {
				cityResults.add(cityData);
			}
		}
	}
	
	/**
	 * On success, rebuilds cities, flags header rows and feeds the side bar. Headers group cleanly
	 * only if the server orders cities by tab, since a row is flagged only where its tab differs
	 * from the previous row's.
	 */
	private void loadCities(String keyword) {
		String uriAPI = ApiUrls.cityDataUrl;
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		HttpClient.request(uriAPI, params, new HttpCallback() {

			@Override
			public void onSuccess(HttpResponse response) {
				cities.clear();
				CityBean resultBean = response.getDataToBean(CityBean.class);
				cities.addAll(resultBean.getCityData());
				String tmpLabel = "";
				// Synthetic entry with an empty tab and region id "0", inserted at index 0 so it
				// sits above every lettered group.
				CityDataBean all = new CityDataBean();
				all.setFirstTab("");
				all.setRegionId("0");
				all.setRegionName("全部");
				all.setParentId("0");
				cities.add(0, all);
				// Example: tabs "", A, A, B give flags false, true, false, true, because tmpLabel
				// starts empty and so matches the synthetic entry. letters gains "A" and then "B",
				// and the empty tab is never added because every string contains "".
				for(int i=0 ;i < cities.size(); i++) {
                     CityDataBean cityData = cities.get(i);
                     if(!tmpLabel.equals(cityData.getFirstTab())) {
                    	 cityData.setShowInitial(true);
                    	 tmpLabel = cityData.getFirstTab();
                     } else {
                    	 cityData.setShowInitial(false);
                     }
                     if(!letters.contains(cityData.getFirstTab())) {
                    	 letters += cityData.getFirstTab();
                     }
                     
				}
				sideIndexBar.setLetters(letters);
				cityAdapter.notifyDataSetChanged();
				cityListView.setVisibility(View.VISIBLE);
			}
		});
	}
 
    /**
     * Index in cities of the first entry whose tab equals letter, or 0 when none does; with
     * entries all, A1, A2, B1, letter B gives 3.
     */
    public int getPositionByLetter(String letter) {
		int pos = 0;
		for (int i = 0; i < cities.size(); i++) {
			if (cities.get(i).getFirstTab().equals(letter)) {
				pos = i;
				break;
			}
		}

		return pos;
	}
    
	@Override
	protected int getContentLayout() {
		return R.layout.activity_city;
	}
	
	/**
	 * Hides both lists until data arrives, hooks up the side bar and the search box, then starts
	 * the load. The adapters hold the list objects themselves, so later clear and add calls show
	 * after a notify.
	 */
	@Override
	protected void initBaseUi() {
		super.initBaseUi();
		updateTitle("城市列表");
		searchEdit = findViewById(R.id.et_search);
		cityListView = findViewById(R.id.lv_city);
		searchListView = findViewById(R.id.lv_search);
		cityAdapter = new CityAdapter(cities, true);
		searchAdapter = new CityAdapter(searchResults, false);
		cityListView.setAdapter(cityAdapter);
		searchListView.setAdapter(searchAdapter);
		cityListView.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
		sideIndexBar = findViewById(R.id.sideIndexBar);
		sideIndexBar.setLetters("");
		LinearLayout view = (LinearLayout) View.inflate(this, R.layout.item_city_header, null);
		headerCityText = view.findViewById(R.id.tv_city);
		cityListView.addHeaderView(view, null, false);
		cityListView.setHeaderDividersEnabled(false);
		sideIndexBar.setOnLetterChangedListener(new SideIndexBar.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String letter, int position) {
				int pos = getPositionByLetter(letter);
				// 列表有一个头部视图，位置需要加1
				cityListView.setSelection(pos + 1);
			}
		});
		City currentCity = MyApplication.getCurrentCity();
		headerCityText.setText(currentCity.getCityName());
		// Tapping the header (tv_location) picks the current city again.
		selectedCity = currentCity.getCityName();
		selectedId = currentCity.getCityId();
		view.setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Each edit refilters the whole list. Search results replace the main list and
				// side bar only when the trimmed text is non-empty and something matches;
				// otherwise the main list comes back.
				String searchText = searchEdit.getText().toString().trim();
				filterCities(searchResults, searchText);
				searchAdapter.notifyDataSetChanged();
				if (searchResults.size() != 0 && searchText.length() != 0) {
					searchListView.setVisibility(View.VISIBLE);
					cityListView.setVisibility(View.GONE);
					sideIndexBar.setVisibility(View.GONE);
					Log.w("CityListActivity","222222222222");
				}else {
					searchListView.setVisibility(View.GONE);
					cityListView.setVisibility(View.VISIBLE);
					sideIndexBar.setVisibility(View.VISIBLE);
					Log.w("CityListActivity","111111111");
				}
			}
		});
		loadCities(null);
	}
	
	/**
	 * Result extras use the same keys as a row tap, so the caller reads one format. An empty
	 * selectedCity makes the tap do nothing.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_location:
				if (!TextUtils.isEmpty(selectedCity)) {
					Intent intent = new Intent();
					intent.putExtra("city", selectedCity);
					intent.putExtra("id", selectedId);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				break;
		}
	}
	
	/**
	 * Serves both lists. showInitial false suppresses every letter header, and the search list
	 * uses that because its rows are not grouped.
	 */
	private class CityAdapter extends BaseAdapter {
		
		List<CityDataBean> cities;
		boolean showInitial;
		
		public CityAdapter(List<CityDataBean> cities, boolean showInitial) {
			this.cities = cities;
			this.showInitial = showInitial;
		}

		@Override
		public int getCount() {
			return cities == null ? 0 : cities.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			CityViewHolder holder = null;
			if (view == null) {
				view = View.inflate(CityListActivity.this, R.layout.item_city, null);
				holder = new CityViewHolder();
				holder.nameText = view.findViewById(R.id.tv_name);
				holder.initialText = view.findViewById(R.id.tv_initial);
				view.setTag(holder);
				// The row index is stored on the name view and refreshed for reused views below,
				// so the single listener set at inflation reads the current position.
				holder.nameText.setTag(position);
				holder.nameText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// pos indexes this adapter's own list, which for the search list is
						// searchResults, not the outer cities.
						int pos = (int) v.getTag();
						intent.putExtra("city", cities.get(pos).getRegionName() + "");
						intent.putExtra("id", cities.get(pos).getRegionId() + "");
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
			} else {
				holder = (CityViewHolder) view.getTag();
				holder.nameText.setTag(position);
			}
			holder.nameText.setText(cities.get(position).getRegionName());
			holder.initialText.setText(cities.get(position).getFirstTab());
			
			if (showInitial && cities.get(position).isShowInitial()) {
				holder.initialText.setVisibility(View.VISIBLE);
			} else {
				holder.initialText.setVisibility(View.GONE);
			}
			return view;
		}
	}
	
	static class CityViewHolder {
		TextView nameText;
		TextView initialText;
	}
}
