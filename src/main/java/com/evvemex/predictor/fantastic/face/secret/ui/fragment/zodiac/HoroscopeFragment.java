/*
 * Lets the user pick one zodiac sign for each of two sides and then opens ZodiacResultFragment for
 * that pair. Each side opens a ChooseZodiacPopupwindow. A pick stores a 1-based index into two
 * parallel lists of icons and names, updates that side's icon and label, and sets the side's
 * picked flag. Both flags must be set before the submit button can be clicked. Submitting first
 * logs an event and shows an ad dialog, and the result screen opens only from the dialog's onNext.
 * Separately, once AdManager reports a successful init, up to three ad slots are filled with icons
 * loaded from Firebase Storage.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.zodiac;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.manager.AdManager;
import com.ad.manager.api.callback.AdInitCallback;
import com.ad.manager.api.callback.AdListCallback;
import com.ad.manager.model.bean.Ad;
import com.bumptech.glide.Glide;
import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.base.BaseFragment;
import com.evvemex.predictor.fantastic.face.secret.ui.widget.ChooseZodiacPopupwindow;
import com.evvemex.predictor.fantastic.face.secret.utils.AppRequestOptions;
import com.evvemex.predictor.fantastic.face.secret.utils.AppUtils;
import com.evvemex.predictor.fantastic.face.secret.utils.GlideHelper;
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdCallback;
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdDialogManager;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 星座爱情配对界面
 */
public class HoroscopeFragment extends BaseFragment {

    View rootView;
    TextView submitButton;
    ImageView leftChooseButton;
    ImageView rightChooseButton;
    ImageView leftIcon;
    ImageView rightIcon;
    TextView rightNameText;
    TextView leftNameText;
    String leftName;
    String rightName;
    /**
     * 1-based positions into zodiacIconIds/zodiacNames: a pick at list index 2 (Aries) stores 3.
     * The default of 1 only decides where the picker first scrolls, since nothing counts as picked
     * until leftPicked/rightPicked are set.
     */
    int leftIndex = 1;
    int rightIndex =1;
    List<Integer> zodiacIconIds;
    List<String> zodiacNames;

    /**
     * Set to true by a pick and never reset here; updateSubmitState needs both before submit
     * becomes clickable.
     */
    boolean leftPicked;
    boolean rightPicked;

    ImageView leftAdIcon;
    ImageView rightAdIcon;
    ImageView thirdAdIcon;
    RelativeLayout leftAdLayout;
    RelativeLayout rightAdLayout;
    RelativeLayout thirdAdLayout;
    ImageView backButton;
    /**
     * A new popup is built each time a picker opens, so this holds only the latest one.
     */
    ChooseZodiacPopupwindow zodiacPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_horoscope, container, false);
        submitButton = (TextView) rootView.findViewById(R.id.btn_submit);
        leftChooseButton = (ImageView) rootView.findViewById(R.id.iv_choose_left);
        rightChooseButton =  rootView.findViewById(R.id.iv_choose_right);
        leftIcon = rootView.findViewById(R.id.iv_left_icon);
        rightIcon = rootView.findViewById(R.id.iv_right_icon);
        leftNameText = (TextView) rootView.findViewById(R.id.tv_left);
        rightNameText = (TextView) rootView.findViewById(R.id.tv_right);
        leftAdIcon = rootView.findViewById(R.id.iv_left_ad_icon);
        rightAdIcon = rootView.findViewById(R.id.iv_right_ad_icon);
        thirdAdIcon = rootView.findViewById(R.id.iv_third_ad_icon);
        leftAdLayout = rootView.findViewById(R.id.rl_left_ad);
        rightAdLayout = rootView.findViewById(R.id.rl_right_ad);
        thirdAdLayout = rootView.findViewById(R.id.rl_third_ad);
        backButton = rootView.findViewById(R.id.iv_left);

        return rootView;
    }

    @Override
    public void initLazyView() {
        bindClickListeners();
        loadAds();
    }

    /**
     * The ad request runs only inside the init success callback, so nothing loads until AdManager
     * has initialised. Outcomes: 3 ads fill all slots; 2 fill left and right and hide the third; 1
     * fills left and hides right and third; null or empty hides all three, as does onNoAd.
     */
    private void loadAds() {
        AdManager.getInstance().setInitListener(new AdInitCallback() {
            @Override
            public void onSuccess() {
                AdManager.getInstance().loadAds(true,3, new AdListCallback() {
                    @Override
                    public void onNoAd() {
                        leftAdLayout.setVisibility(View.GONE);
                        rightAdLayout.setVisibility(View.GONE);
                        thirdAdLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdList(List<Ad> adList) {
                        if(adList != null && adList.size() > 0) {
                            // any other count leaves the ad slots untouched
                            switch (adList.size()) {
                                case 3:
                                    bindAdView(leftAdLayout, leftAdIcon, adList.get(0));
                                    bindAdView(rightAdLayout, rightAdIcon, adList.get(1));
                                    bindAdView(thirdAdLayout, thirdAdIcon, adList.get(2));
                                    // Returning here skips the line below that hides the third
                                    // slot, because this case has just filled it.
                                    return;
                                case 2:
                                    bindAdView(leftAdLayout, leftAdIcon, adList.get(0));
                                    bindAdView(rightAdLayout, rightAdIcon, adList.get(1));
                                    break;
                                case 1:
                                    bindAdView(leftAdLayout, leftAdIcon, adList.get(0));
                                    rightAdLayout.setVisibility(View.GONE);
                                    break;
                                default:
                                    return;
                            }
                        } else {
                            leftAdLayout.setVisibility(View.GONE);
                            rightAdLayout.setVisibility(View.GONE);
                        }
                        // Reached from the 2-ad, 1-ad and empty cases, none of which use the third
                        // slot.
                        thirdAdLayout.setVisibility(View.GONE);
                    }
                });
            }
        });

    }

    /**
     * Shows the slot and treats the ad's icon value as a path under the storage root of
     * AdManager's Firebase app; Glide loads the image from that reference. A tap opens the store
     * page for the ad's package name.
     */
    private void bindAdView(RelativeLayout adLayout, ImageView adIconImage, final Ad ad) {
        adLayout.setVisibility(View.VISIBLE);
        StorageReference storageRef = FirebaseStorage.getInstance(AdManager.getInstance().getFirebaseApp()).getReference();
        StorageReference pathReference = storageRef.child(ad.getIcon());
        GlideHelper.with(HoroscopeFragment.this)
                .load(pathReference)
                .into(adIconImage);
        adIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.AppHelper.openInMarket(getContext(), ad.getPackageName());
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only builds the zodiac data here; views and listeners are set up in onCreateView and
        // initLazyView.
        initZodiacData();
    }

    // icons and names share the same index order
    private void initZodiacData() {
        // The list position plus one is the id ZodiacResultFragment uses to query HoroscopePair
        // rows, so reordering these entries changes which stored pair is shown, not just the
        // display order.
        zodiacIconIds = new ArrayList<>();
        zodiacIconIds.add(R.mipmap.idl_aquarius);
        zodiacIconIds.add(R.mipmap.idl_pisces);
        zodiacIconIds.add(R.mipmap.idl_aries);
        zodiacIconIds.add(R.mipmap.idl_taurus);
        zodiacIconIds.add(R.mipmap.idl_gemini);
        zodiacIconIds.add(R.mipmap.idl_cancer);
        zodiacIconIds.add(R.mipmap.idl_leo);
        zodiacIconIds.add(R.mipmap.idl_virgo);
        zodiacIconIds.add(R.mipmap.idl_libra);
        zodiacIconIds.add(R.mipmap.idl_scorpio);
        zodiacIconIds.add(R.mipmap.idl_sagittarius);
        zodiacIconIds.add(R.mipmap.idl_capricorn);

        zodiacNames = new ArrayList<>();
        zodiacNames.add("Aquarius");
        zodiacNames.add("Pisces");
        zodiacNames.add("Aries");
        zodiacNames.add("Taurus");
        zodiacNames.add("Gemini");
        zodiacNames.add("Cancer");
        zodiacNames.add("Leo");
        zodiacNames.add("Virgo");
        zodiacNames.add("Libra");
        zodiacNames.add("Scorpio");
        zodiacNames.add("Sagittarius");
        zodiacNames.add("Capricorn");
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"horoscope_show_result");
                // The result screen opens only when the ad dialog calls onNext, not directly on
                // the tap.
                AdDialogManager.getInstance().showAd(getContext(), "选择星座页面点击show", new AdCallback() {
                    @Override
                    public void onNext() {
                        showResultFragment();
                    }
                });
            }
        });
        // Must come after setOnClickListener, which makes a view clickable again; the button stays
        // disabled until updateSubmitState sees both sides picked.
        submitButton.setClickable(false);
        leftChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 means the left side; showZodiacPicker treats any other value as the right
                // side.
                showZodiacPicker(1);
            }
        });
        rightChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZodiacPicker(2);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"horoscope_choose_back");
                pop();
            }
        });
    }

    /**
     * Both sides picked gives a yellow background and a clickable button; otherwise the button is
     * black and not clickable.
     */
    private void updateSubmitState() {
        if (leftPicked && rightPicked) {
            submitButton.setBackgroundResource(R.mipmap.bg_radius_yellow_divide_line);
            submitButton.setClickable(true);
        } else {
            submitButton.setBackgroundResource(R.mipmap.bg_radius_black_divide_line);
            submitButton.setClickable(false);
        }
    }

    private void showZodiacPicker(final int position) {
        zodiacPopup = new ChooseZodiacPopupwindow(getContext());
        // The popup takes a 0-based position, so a stored index of 5 opens scrolled to list index
        // 4 (Gemini).
        zodiacPopup.setFirstShowPosition((position == 1 ? leftIndex : rightIndex) -1);
        zodiacPopup.showPopupWindow();
        zodiacPopup.setIOnClickListener(new ChooseZodiacPopupwindow.IOnClickListener() {
            @Override
            public void onClick(int index) {
                if (position == 1) {
                    // The popup reports a 0-based list index; storing index + 1 keeps the 1-based
                    // convention used by the picker and the result query.
                    leftIndex = 1 + index;
                    Glide.with(getContext()).load(zodiacIconIds.get(index)).apply(new AppRequestOptions()).into(leftIcon);
                    leftName = zodiacNames.get(index);
                    leftNameText.setText(leftName);
                    leftPicked = true;
                } else {
                    rightIndex = 1 + index;
                    Glide.with(getContext()).load(zodiacIconIds.get(index)).apply(new AppRequestOptions()).into(rightIcon);
                    rightName = zodiacNames.get(index);
                    rightNameText.setText(rightName);
                    rightPicked = true;
                }
                // Rechecked after every pick so the second side's pick is the one that enables
                // submit.
                updateSubmitState();
            }
        });
    }

    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.init();
    }

    /**
     * Unregisters the init listener set in loadAds, whose callbacks reference this fragment's ad
     * views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        zodiacIconIds.clear();
        zodiacNames.clear();
        AdManager.getInstance().setInitListener(null);
    }

    private void showResultFragment() {
        // Passes the 1-based indexes and the picked names; submit is only clickable once both
        // names have been set by picks.
        BaseFragment fragment = ZodiacResultFragment.newInstance(leftIndex, rightIndex, leftName, rightName);
        start(fragment);
    }

    @Override
    public View getStatusBarView() {
        return rootView.findViewById(R.id.status_bar_view);
    }
}
