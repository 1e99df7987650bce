/*
 * Opens LocationActivity with the same intent that ProjectDetailActivity starts from project 1's
 * address line. It then checks the map's camera and marker, the distance line fed by simulated GPS
 * fixes, and the map-app button both before and after a matching package is installed. The
 * permissions and the enabled GPS provider are set before the activity is built, so it can take
 * fixes from its start.
 */
package com.lanvora.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.lanvora.app.activity.LocationActivity;
import com.lanvora.app.activity.ProjectDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The project's location, as the detail's address line opens it. */
public class LocationTest extends AppHarness {

    @Test
    public void mapDistanceAndMapApp() {
        grantPermissions();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Getting the intent first builds the detail activity and waits for its backend reply,
        // because the address line carries no text to click until then.
        LocationActivity a = Robolectric.buildActivity(LocationActivity.class, detailLocationIntent()).setup().get();

        assertEquals("云舟·湖畔里", ((TextView) a.findViewById(R.id.tv_house_name)).getText().toString());
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        // The camera and the single marker both sit on the project's coordinates; the 1e-9
        // tolerance only absorbs double rounding.
        assertEquals(30.289, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(120.091, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(1, map.getMarkers().size());
        assertEquals(30.289, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(120.091, map.getMarkers().get(0).getPosition().longitude, 1e-9);

        // 0.1° due north of the project is 11.1 km; only the first fix counts
        shadowOf(manager).simulateLocation(fix(30.389, 120.091));
        // A second fix a full degree north would give about 111 km; the 11.1 asserted below shows
        // it was ignored.
        shadowOf(manager).simulateLocation(fix(31.289, 120.091));
        // Location callbacks are posted to the main looper, so it is idled before tv_distance is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("距您11.1公里", ((TextView) a.findViewById(R.id.tv_distance)).getText().toString());

        a.findViewById(R.id.iv_map).performClick();
        // With none of the map packages the app looks for installed, the click only toasts.
        assertEquals("没有找到地图应用！", ShadowToast.getTextOfLatestToast());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Once the package is installed, the same click starts an ACTION_VIEW intent bound to it,
        // with the project's coordinates and address as destination.
        shadowOf(a.getPackageManager()).installPackage(amap);
        a.findViewById(R.id.iv_map).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", open.getPackage());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        String uri = open.getDataString();
        assertTrue(uri, uri.contains("dlat=30.289&dlon=120.091") && uri.contains("dname=杭州市西湖区文一西路88号"));
    }

    /** The intent ProjectDetailActivity starts from project 1's address line. */
    private static Intent detailLocationIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class);
        intent.putExtra("projectId", "1");
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        TextView address = detail.findViewById(R.id.tv_location);
        // The address text is set by the detail reply; a click before it arrives would start
        // nothing.
        waitFor(() -> address.length() > 0);
        address.performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Each fix carries the current time as its timestamp.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
