/*
 * Shows a full-screen dialog that fetches purchasable items for the current state string, lays
 * them out in a four-column grid, and sends a tap either to an in-app purchase or to a web page
 * opened in MobileActivity. onAttach stores the host activity and starts billing through
 * CmdPayment before any view exists. onCreateView builds the grid and starts the fetch, and
 * onDestroyView clears billing again. While the dialog is resumed, a local
 * "intent_close_form_payment" broadcast can close it through closePayment, which records the close
 * in both analytics services. The fetch callback fills listItemPayData, the adapter displays it,
 * and clickItem indexes it by grid position.
 */
package com.belrito.zsdk.gui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adjust.sdk.AdjustEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belrito.zsdk.R;
import com.belrito.zsdk.api.GetPayItemTask;
import com.belrito.zsdk.component.FirebaseAnalyticsManager;
import com.belrito.zsdk.js.CmdPayment;
import com.belrito.zsdk.model.MItemPayment;
import com.belrito.zsdk.model.v2.ProductModel;
import com.belrito.zsdk.utils.LibraryAppsFlyerUtil;
import com.belrito.zsdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MobilePayDialogFragment extends DialogFragment {
    /**
     * Handed to the adapter by reference. It is only ever refilled in place, so the adapter and
     * clickItem always see the same list object.
     */
    ArrayList<MItemPayment> listItemPayData = new ArrayList<>();
    private static final String TAG = MobilePayDialogFragment.class.getSimpleName();
    /**
     * Set to 2 and 4 in onCreateView. Both are passed to the adapter, and col also sets the grid's
     * column count.
     */
    int row;
    int col;
    /**
     * Empty by default. When it is non-empty, it is sent with the item request and appended to web
     * payment links as a state query parameter.
     */
    private String state = "";
    private ProgressBar progressBar;
    private GridView gridView;
    private ImageButton btn_close;
    private GridCardPaymentAdapter mAdapter;
    private Activity mActivity;

    private View viewConnectionLost;
    private Button btnReload;

    public MobilePayDialogFragment() {
        // Required empty public constructor
    }
    /**
     * The system only uses the empty constructor when it recreates a fragment, so a state passed
     * here is not kept across recreation.
     */
    public MobilePayDialogFragment(String state) {
        this.state = state;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
        // Billing is started here, before any view or click exists, so the purchase path in
        // clickItem finds CmdPayment already set up. onDestroyView calls clearBilling as its
        // counterpart.
        CmdPayment.Companion.getInstance().initIAB(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.payment_dialog_fragment, container, false);

        try{
            // Any exception in this block, including a null dialog or a missing view id, is caught
            // and printed. The inflated view is still returned, possibly with its fields left
            // null.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

            btn_close = v.findViewById(R.id.btn_close_pay);
            gridView = v.findViewById(R.id.grid_view_pay);
            viewConnectionLost = v.findViewById(R.id.layout_connection_lost);
            btnReload = v.findViewById(R.id.btn_reload);
            progressBar = v.findViewById(R.id.progressbar);

            col = 4;
            row = 2;
            // The adapter's callback expects a return value, so the lambda returns null after
            // forwarding the tapped position to clickItem.
            mAdapter = new GridCardPaymentAdapter(listItemPayData, col, row, mActivity, position -> {
                clickItem(position);
                return null;
            });
            gridView.setNumColumns(col);
            gridView.setAdapter(mAdapter);

            // Called only after mAdapter is assigned and set on the grid, so the success
            // callback's notifyDataSetChanged has an adapter to notify.
            initFormPayment();

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePayment();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means close broadcasts take effect only
        // while the dialog is in the foreground.
        LocalBroadcastManager.getInstance(mActivity.getApplicationContext())
                .registerReceiver(receiver,
                        new IntentFilter("intent_close_form_payment"));
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Checks connectivity first. When online, it shows the spinner and runs GetPayItemTask. When
     * offline, it shows the connection-lost layout and wires the reload button to call this method
     * again, so each tap retries until a connection exists.
     */
    private void initFormPayment() {
        try {
            if (Utils.isOnline(mActivity)){
                progressBar.setVisibility(View.VISIBLE);
                viewConnectionLost.setVisibility(View.GONE);
                GetPayItemTask task = new GetPayItemTask(state, new GetPayItemTask.Listener() {
                    @Override
                    public void onSuccess(ProductModel productModel) {
                        progressBar.setVisibility(View.GONE);
                        ArrayList<MItemPayment> listItems = new ArrayList<>();
                        // The web payment entry, if present, goes first, followed by the products
                        // in their given order. For example, one showPayment entry and three
                        // products give four items, with the web entry at position 0.
                        if (productModel.getShowPayment()!= null) {
                            MItemPayment mItemPayment = MItemPayment.getMItemPaymentFromWebPayment(productModel.getShowPayment());
                            listItems.add(mItemPayment);
                        }

                        if (productModel.getProducts() != null) {
                            for (ProductModel.Product item : productModel.getProducts()) {
                                MItemPayment mItemPayment = MItemPayment.getMItemPaymentFromProduct(item);
                                listItems.add(mItemPayment);
                            }
                        }
                        // Preload the item images into the cache
                        for (int i = 0; i < listItems.size(); i++) {
                            // Each image URL is requested as a 100x100 center-cropped bitmap with
                            // all disk caching, which fills Glide's caches ahead of display. The
                            // returned futures are neither kept nor awaited.
                            Glide.with( mActivity )
                                    .asBitmap()
                                    .load( listItems.get(i).getUrlPng() )
                                    .apply(new RequestOptions()
                                            .centerCrop()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    )
                                    .submit( 100, 100 );
                        }

                        // The list is replaced rather than appended to, so a second successful
                        // fetch does not duplicate items.
                        listItemPayData.clear();
                        listItemPayData.addAll(listItems);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // On failure only the spinner is hidden. The grid keeps its earlier
                        // contents, and the connection-lost view stays hidden, so the reload
                        // button is not offered.
                        progressBar.setVisibility(View.GONE);
                    }
                });
                task.execute();
            }else {
                viewConnectionLost.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                btnReload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Portrait and landscape both retry. Any other orientation value leaves
                        // the tap without effect.
                        int currentOrientation = getResources().getConfiguration().orientation;
                        if(currentOrientation == Configuration.ORIENTATION_PORTRAIT){
                            initFormPayment();
                        }
                        if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
                            initFormPayment();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra counts as true, so a bare broadcast closes the dialog. Only an
                // explicit false keeps it open.
                boolean closeFormPayment = intent.getBooleanExtra("extra_close_form_payment", true); // default true
                if (closeFormPayment) {
                    closePayment();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Used by both the close button and the receiver. It sends "ft_payment_closed" to Adjust and
     * Firebase before dismissing. The web payment path in clickItem dismisses without these
     * events.
     */
    private void closePayment() {
        LibraryAppsFlyerUtil.getInstance().trackAdjustEvent("ft_payment_closed");

        FirebaseAnalyticsManager.getInstance().firebaseEventTrack(mActivity, "ft_payment_closed", null);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the translucent no-title theme applies
        // to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Dispatches on the item's category string, and a category matching neither code does nothing.
     * Both equals checks sit outside any try, so a null category would throw here.
     */
    private void clickItem(int position) {
        MItemPayment item = listItemPayData.get(position);

        if (item.getCategoryItem().equals("xx01")) {
            // pay item
            try{

                // The purchase request carries only the product id, serialized as a JSON string
                // such as {"product_id":"<id>"}.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("product_id", item.getProductId());
                Log.d(TAG, "json:" + jsonObject);
                CmdPayment.Companion.getInstance().pzaePaymentStartIAP(mActivity,jsonObject.toString());
                Map<String, Object> params = new HashMap<>();
                params.put("product_id", item.getProductId());
                FirebaseAnalyticsManager.getInstance().firebaseEventTrack(mActivity, "ft_payment_clicked", new HashMap<>(params));

                // The fixed event token is sent together with the tapped product's id.
                AdjustEvent event = new AdjustEvent("wr1e7j");
                event.setProductId(item.getProductId());
                LibraryAppsFlyerUtil.getInstance().trackAdjustEventObject(event);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (item.getCategoryItem().equals("xx02")) {
            // web page payment
            String link = item.getProductId();
            if (!state.isEmpty()) {
                link = link + "?state=" + state;
            }
            Log.d(TAG, link);
            // Built by string concatenation with single quotes, so the link is inserted as-is into
            // the action entry passed under KEY_DATA.
            String json = "[{'action':'" + link + "'}]";
            Intent i = new Intent(mActivity, MobileActivity.class);
            i.putExtra(MobileActivity.KEY_DATA, json);
            i.putExtra(MobileActivity.KEY_ENABLE_AUTOHIDE_HEADER_BAR, false);
            i.putExtra(MobileActivity.KEY_ENABLE_SIDE_MENU, false);
            mActivity.startActivity(i);
            // The dialog closes once the web page starts. The purchase path leaves it open.
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, including a dismiss, and releases what onAttach set up.
        CmdPayment.Companion.getInstance().clearBilling();
    }
}
