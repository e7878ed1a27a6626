/*
 * Shows an exit dialog with a grid of promoted apps fetched from a remote service, and reports
 * installs and clicks back to that service. showBackAdsDialog builds the dialog and, when
 * connected, calls loadGridAds, which may post a one-time download count and then posts the ad
 * fetch. The fetch reply goes to parseAdsResponse, which fills adsItems and successCode and then
 * calls showAdsGrid to bind the grid. A tap on a grid cell posts a click count. Every request is
 * an asynchronous Volley POST built on baseUrl and queued through AppController.
 */
package comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import comida.clock.wallpaper.night.MitUtils.LoadMakSekure;
import comida.clock.wallpaper.night.MitUtils.AdClickTracker;
import comida.clock.wallpaper.night.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsGridDialog {

    /**
     * Key of a boolean flag in this app's private preferences; checkFirstLaunch sets it to true on
     * its first call, so every later call reads true.
     */
    private static String installPrefKey = "install_pref";
    private Activity activity;
    ArrayList<AdApp> adsItems;
    private ListView adsListView;
    private GridView adsGridView;
    /**
     * Set from the reply's success field; showAdsGrid binds the grid only when it is 1, and it
     * keeps its earlier value if that field cannot be read.
     */
    private int successCode = 0;

    LinearLayout adsTextLayout;
    private String countResponse = "";
    private String clickedPackage = "";
    /**
     * Prefix for every endpoint; each request appends a script name such as getad.php or
     * updatecount.php.
     */
    private String baseUrl = "";

    //Ads Service Url Reference
    LoadMakSekure urlProvider;

    /**
     * The base URL is read once here, so every request made by this instance uses the value
     * returned at construction.
     */
    public AdsGridDialog(Activity act) {
        activity = act;
        //Ads Service Url Reference
        urlProvider = new LoadMakSekure(activity);
        baseUrl = urlProvider.MitAdsService();
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so only its two buttons close
     * it: no dismisses it, and yes dismisses it and finishes the activity. The grid stays as the
     * layout defines it until showAdsGrid makes it visible.
     */
    public void showBackAdsDialog() {
        final Dialog adsDialog = new Dialog(activity);
        adsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater interInflater = LayoutInflater.from(activity);
        View interView = interInflater.inflate(R.layout.layout_onbackdialog,
                null);
        ImageView no = interView.findViewById(R.id.btn_no_backadsdialog);
        ImageView yes = interView.findViewById(R.id.btn_yes_backadsdialog);
        adsTextLayout = interView.findViewById(R.id.layout_adstext);
        adsGridView = interView.findViewById(R.id.ads_gridview);

        adsDialog.setContentView(interView);
        adsDialog.setCancelable(false);
        adsDialog.setCanceledOnTouchOutside(false);
        adsDialog.show();
        // The window attributes are changed after show, so the dialog spans the full screen width
        // and its height fits its content.
        WindowManager.LayoutParams interParam = new WindowManager.LayoutParams();
        Window dialogWindow = adsDialog.getWindow();
        assert dialogWindow != null;
        interParam.copyFrom(dialogWindow.getAttributes());
        interParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        interParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(interParam);
        // A fresh list each time the dialog opens, so a second dialog does not add to the ads
        // parsed for the first.
        adsItems = new ArrayList<>();

        // Without a connection no request is sent, and the grid is never bound for this dialog.
        if (ConnectivityReceiver.isConnected()) {
            loadGridAds();
        }

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsDialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsDialog.dismiss();
                activity.finish();
            }
        });
    }

    /**
     * The download count is queued before the fetch, but both are asynchronous, so their replies
     * may arrive in either order.
     */
    private void loadGridAds() {
        if (!checkFirstLaunch()) {
            sendDownloadCount();
        }
        fetchGridAds();
    }

    /**
     * Returns the flag as it was before this call and then sets it, so the first call returns
     * false and every later one true. Example: first dialog reads false, so loadGridAds posts the
     * download count; the second reads true and skips it.
     */
    private boolean checkFirstLaunch() {
        SharedPreferences installpref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean firstTime = installpref.getBoolean(installPrefKey, false);
        if (!firstTime) {
            installpref.edit().putBoolean(installPrefKey, true).apply();
        }
        return firstTime;
    }

    /**
     * Posts packagename and adtype 3 as a form body; a failure is only logged, and the grid stays
     * unbound.
     */
    void fetchGridAds() {
        try {
            String url = baseUrl + "getad.php";
            StringRequest myReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseAdsResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("packagename", activity.getPackageName());
                    params.put("adtype", "3");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            AppController.getInstance().addToRequestQueue(myReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with an integer success and, when it is 1, a data array whose entries
     * carry app_name, package_name and app_icon. A missing key or malformed JSON stops parsing but
     * keeps the items added so far, and showAdsGrid still runs and decides from successCode and
     * the list size.
     */
    private void parseAdsResponse(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            successCode = jObj.getInt("success");
            if (successCode == 1) {
                JSONArray adsArray = jObj.getJSONArray("data");
                for (int i = 0; i < adsArray.length(); i++) {
                    JSONObject obj = adsArray.getJSONObject(i);
                    String appName = obj.getString("app_name");
                    String appPackage = obj.getString("package_name");
                    String appIcon = obj.getString("app_icon");

                    AdApp ai = new AdApp();
                    ai.setName(appName);
                    ai.setPackageName(appPackage);
                    ai.setIconUrl(appIcon);
                    adsItems.add(ai);
                    // The shared AdApp list is set to this same list on every item, so after the
                    // loop it holds every parsed ad.
                    AdApp.setAllApps(adsItems);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showAdsGrid();
    }

    /**
     * Does nothing when success was not 1, when no items were parsed, or when the grid view is
     * absent. adsTextLayout is taken to be set whenever adsGridView is, since showBackAdsDialog
     * assigns both from the same layout.
     */
    void showAdsGrid() {
        boolean show = successCode == 1 && adsItems.size() > 0;
        if (show) {
            if (adsGridView != null) {
                adsGridView.setVisibility(View.VISIBLE);
                adsTextLayout.setVisibility(View.VISIBLE);
                AdGridAdapter gridAds = new AdGridAdapter(activity, R.layout.ads_griditem, adsItems);
                adsGridView.setAdapter(gridAds);
                adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position i indexes adsItems, the list handed to the adapter, so the
                        // tapped cell's package goes both to the service and to AdClickTracker.
                        String selectedPackageName = adsItems.get(i).getPackageName();
                        sendClickCount(selectedPackageName);
                        AdClickTracker.onAdClicked(activity, selectedPackageName);
                    }
                });
            }
        }
    }

    /**
     * Posts only this app's package name; the reply is stored in countResponse and any error is
     * dropped without logging.
     */
    private void sendDownloadCount() {
        try {
            String url = baseUrl + "updatedownloadcount.php";
            StringRequest myReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    countResponse = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("packagename", activity.getPackageName());
                    return params;
                }

                @Override
                public String getBodyContentType() {

                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            AppController.getInstance().addToRequestQueue(myReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getParams runs when Volley sends the request, not here, so it posts this call's own package
     * rather than the field, which a later click may already have changed.
     */
    public void sendClickCount(final String localClickedPackage) {
        clickedPackage = localClickedPackage;
        try {
            // Each tap queues its own request, so several quick taps send several counts.
            String url = baseUrl + "updatecount.php";
            StringRequest myReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    countResponse = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("frompackagename", activity.getPackageName());
                    params.put("clickedpackagename", localClickedPackage);
                    return params;
                }

                @Override
                public String getBodyContentType() {

                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            AppController.getInstance().addToRequestQueue(myReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
