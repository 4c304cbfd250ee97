/*
 * Main screen. It hosts a SlidingPaneLayout with a content frame and a menu frame, plus a bottom
 * radio group that picks one of four tabs, each shown as a content fragment with a matching menu
 * fragment. onCreate also opens StartActivity, stores version info in Common, checks the server
 * for an update, sets a push alias for a logged-in user, and starts network location updates that
 * write coordinates to Common. Pane movement is broadcast over EventBus, and events from other
 * screens toggle the pane or return to the home tab. A barcode scan result that carries "id="
 * opens a store detail page.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylemex.thewbb.xiaoqu21.event.OnBackToLastActivityEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnLogoutEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnPanelOpenedEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnSlidingFragmentEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnSlidingPanelEvent;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.orhanobut.logger.Logger;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements AMapLocationListener {

    @InjectView(R.id.slidingpanellayout)
    SlidingPaneLayout slidingPaneLayout;
    @InjectView(R.id.linearlayout_bottom)
    LinearLayout linearLayoutBottom;
    @InjectView(R.id.main_radio_home)
    RadioButton radioHome;
    @InjectView(R.id.main_radio_store)
    RadioButton radioStore;
    @InjectView(R.id.main_radio_chat)
    RadioButton radioChat;
    @InjectView(R.id.main_radio_forum)
    RadioButton radioForum;
    @InjectView(R.id.radiogroup)
    RadioGroup radioGroup;

    /**
     * Created once in onCreate and reused on every tab switch; replace puts the same instances
     * back into the frames.
     */
    private Fragment fragmentMainHome;
    private Fragment fragmentMainStore;
    private Fragment fragmentMainChat;
    /**
     * Content for the chat tab.
     */
    private ChatAllHistoryFragment chatAllHistoryFragment;
    private Fragment fragmentMainForum;
    private Fragment fragmentMainMenuHome;
    private Fragment fragmentMainMenuStore;
    private Fragment fragmentMainMenuChat;
    private Fragment fragmentMainMenuForum;

    /**
     * Set by switchFragment. onKeyDown compares its class with the home fragment's class to decide
     * between exiting and going home.
     */
    private Fragment fragmentCurrent;
    private LocationManagerProxy mLocationManagerProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launched before this layout is set, so StartActivity appears over this screen while this
        // one keeps running underneath.
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);

        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);    //注解式，用在代替findViewById
        EventBus.getDefault().register(this);    //eventbus注册
        // Must run before checkUpdate, whose response handler reads "versionCode" from
        // Common.appInfo.
        Common.appInfo = getAppInfo();
        checkUpdate();

        // Only a logged-in user gets a push alias, and the alias is the user's phone. The callback
        // logs the phone whatever result code it receives.
        if (Common.user != null) {
            JPushInterface.setAlias(Common.applicationContext, Common.user.phone, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Log.d("setAlias callback", Common.user.phone);
                }
            });
        }
        aMapInit();
        StatConfig.setDebugEnable(true);
        StatService.trackCustomEvent(this, "onCreate", "");
        fragmentMainHome = new MainHomeFragment();
        fragmentMainStore = new MainStoreFragment();
        fragmentMainChat = new MainChatFragment();
        fragmentMainForum = new MainForumFragment();
        fragmentMainMenuHome = new MainMenuHomeFragment();
        fragmentMainMenuStore = new MainMenuStoreFragment();
        fragmentMainMenuChat = new MainMenuChatFragment();
        fragmentMainMenuForum = new MainMenuForumFragment();
        chatAllHistoryFragment = new ChatAllHistoryFragment();
        // A transparent fade colour stops the content panel from being dimmed while it slides.
        slidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
        slidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
                // v is the slide offset, from 0 when closed to 1 when fully open. It is posted on
                // every slide step.
                EventBus.getDefault().post(new OnSlidingFragmentEvent(v));
            }

            @Override
            public void onPanelOpened(View view) {
                EventBus.getDefault().post(new OnPanelOpenedEvent(true));
            }

            @Override
            public void onPanelClosed(View view) {
                EventBus.getDefault().post(new OnPanelOpenedEvent(false));
            }
        });

        // Each change swaps both frames and then closes the pane, so picking a tab while the menu
        // is open also hides the menu.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.main_radio_home:
                        switchFragment(fragmentMainHome, fragmentMainMenuHome);
                        break;
                    case R.id.main_radio_store:
                        switchFragment(fragmentMainStore, fragmentMainMenuStore);
                        break;
                    case R.id.main_radio_chat:
                        // With no user, LoginActivity opens on top and the chat pair is still
                        // switched in. Leaving login with back posts OnBackToLastActivityEvent,
                        // which brings this screen back to the home tab.
                        if (Common.user == null) {
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            MainActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        }
                        switchFragment(chatAllHistoryFragment, fragmentMainMenuChat);
                        break;
                    case R.id.main_radio_forum:
                        switchFragment(fragmentMainForum, fragmentMainMenuForum);
                        break;
                }

                slidingPaneLayout.closePane();
            }

        });
        // The radio listener is not called here, so the first fragment pair is set directly.
        switchFragment(fragmentMainHome, fragmentMainMenuHome);
    }

    private void checkUpdate() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Common.updateUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            switch (status) {
                                case 0:
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    // For example: installed code 12 and stored "versionCode" 15
                                    // give versionCurrent 15. A server code of 14 then shows
                                    // nothing, while 16 calls alertUpdate. The stored default "0"
                                    // leaves the installed code as the threshold.
                                    int versionCurrent = Integer.parseInt(Common.appInfo.get("versionCode"));
                                    SharedPreferences sharedPreferences = getSharedPreferences("perference", MODE_PRIVATE);
                                    String versionCodeLast = sharedPreferences.getString("versionCode", "0");
                                    Logger.d("config:" + Integer.parseInt(versionCodeLast) + "  real:" + versionCurrent);
                                    if (Integer.parseInt(versionCodeLast) > versionCurrent) {
                                        versionCurrent = Integer.parseInt(versionCodeLast);
                                    }
                                    Logger.d("current:" + versionCurrent + "  last:" + Common.getJsonInt(dataObject, "code"));
                                    if (Common.getJsonInt(dataObject, "code") > versionCurrent) {
                                        Common.alertUpdate(MainActivity.this, dataObject);
                                    }
                                    break;
                                default:
                                    Toast.makeText(Common.applicationContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or comparing is only logged, so no dialog
                            // appears.
                            Logger.d(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            // Network failures are ignored, so the update check stays silent.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        Common.requestQueue.add(stringRequest);
    }

    private void aMapInit() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Uses the "lbs" network provider with a minimum interval of 30000 ms and a minimum
        // distance of 15 m; GPS is turned off right after.
        mLocationManagerProxy.requestLocationData("lbs", 30000, 15, this);
        mLocationManagerProxy.setGpsEnable(false);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only fixes with error code 0 are stored; otherwise Common.lng and Common.lat keep their
        // last values.
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            Double geoLat = aMapLocation.getLatitude();
            Double geoLng = aMapLocation.getLongitude();
            Common.lng = geoLng;
            Common.lat = geoLat;
            Log.d("坐标", geoLng + "," + geoLat);
        }
    }


    /**
     * Both replacements go in one transaction, so content and menu change together.
     * commitAllowingStateLoss lets a switch triggered by an event go through even after state has
     * been saved.
     */
    public void switchFragment(Fragment fragment, Fragment fragmentMenu) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_content_frame, fragment);
        transaction.replace(R.id.main_menu_frame, fragmentMenu);
        fragmentCurrent = fragment;
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // The updates asked for in aMapInit end with this screen.
        mLocationManagerProxy.removeUpdates(this);
        // Updates are removed before destroy, so no fix arrives for a destroyed screen.
        mLocationManagerProxy.destroy();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Time of the last back press on the home tab that showed the exit toast. The starting value 0
     * makes the first press show it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下屏幕任意键触发
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //监听返回键
            if (fragmentCurrent.getClass().equals(fragmentMainHome.getClass())) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
            } else {
                Logger.d("back push");
                // Checking home fires the radio listener, which switches to the home pair and
                // closes the pane. result stays true, so the key is consumed.
                radioHome.setChecked(true);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Catch-all that keeps this activity a valid EventBus subscriber; the other handlers below do
     * the work.
     */
    public void onEvent(Object dummy) {
        //doesnt do anything onEventMainThread is where the main work in mainactivity is done
    }

    /**
     * Toggles the pane. It runs on the posting thread because it is onEvent, not
     * onEventMainThread.
     */
    public void onEvent(OnSlidingPanelEvent event) {
        if (slidingPaneLayout.isOpen()) {
            slidingPaneLayout.closePane();
        } else {
            slidingPaneLayout.openPane();
        }
    }

    public void onEventMainThread(OnBackToLastActivityEvent event) {
        Log.d("eventbus", "OnBackToLastActivityEvent");
        // Both events lead back to the home tab through the radio listener.
        radioHome.setChecked(true);
    }

    public void onEventMainThread(OnLogoutEvent event) {
        Log.d("eventbus", "OnLogoutEvent");
        radioHome.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Reads the version from the package manager and returns null if the lookup throws.
     * versionCode is stored as a string, which checkUpdate parses back to a number.
     */
    private HashMap<String, String> getAppInfo() {
        try {
            String pkName = this.getPackageName();
            String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            int versionCode = this.getPackageManager()
                    .getPackageInfo(pkName, 0).versionCode;
            HashMap<String, String> appInfo = new HashMap<>();
            appInfo.put("packageName", pkName);
            appInfo.put("versionName", versionName);
            appInfo.put("versionCode", String.valueOf(versionCode));
            appInfo.put("appType", "Android");
            return appInfo;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Required by the listener interface; only the AMapLocation overload updates the
        // coordinates.
        Log.d("onLocationChanged", "locationhere");
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null when the result did not come from the scanner, and that case goes to super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // handle scan result
            if (scanResult.getContents() == null) {
                Log.d("MainActivity", "Cancelled scan");
            } else if (!scanResult.getContents().contains("id=")) {
                // A store code is the store page's URL, which carries the id after "id="; any
                // other code opens nothing.
                Log.d("MainActivity", "Not a store code");
            } else {
                Log.d("MainActivity", "Scanned");
                // For example, "store?id=42&t=1" yields the id "42&t=1", because everything after
                // the first "id=" is taken. The full text is also passed as "url".
                String url = scanResult.getContents();
                Intent i = new Intent(this,StoreDetailActivity.class);


                // The id is everything after the first "id=" in the scanned text.
                i.putExtra("id",url.substring(url.indexOf("id=")+3));
                i.putExtra("url",url);
                startActivity(i);

            }
        } else {
            Log.d("MainActivity", "Weird");
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }


}
