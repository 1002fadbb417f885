/*
 * Shows the love-match result for the two signs passed in through arguments. newInstance stores
 * the 1-based ids and names. initView looks up the single HoroscopePair row in the greenDAO
 * session whose first and second zodiac ids match, and creates the share popup. initLazyView shows
 * a result ad, wires the buttons and fills the views, so it relies on pair and sharePopup already
 * being set. The system back key, the back button and the result ad's onNext all pop to
 * MainFragment. Sharing renders an off-screen copy of the result into an image once, then reuses
 * its saved path for every share target.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.zodiac;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvemex.predictor.fantastic.face.secret.MyApplication;
import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.base.BaseFragment;
import com.evvemex.predictor.fantastic.face.secret.greendao.DaoSession;
import com.evvemex.predictor.fantastic.face.secret.greendao.HoroscopePairDao;
import com.evvemex.predictor.fantastic.face.secret.model.HoroscopePair;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.MainFragment;
import com.evvemex.predictor.fantastic.face.secret.ui.widget.PathAnimView;
import com.evvemex.predictor.fantastic.face.secret.ui.widget.SharePopupwindow;
import com.evvemex.predictor.fantastic.face.secret.ui.widget.StarBarView;
import com.evvemex.predictor.fantastic.face.secret.utils.BitmapUtils;
import com.evvemex.predictor.fantastic.face.secret.utils.ShareUtils;
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdCallback;
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdDialogManager;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.greendao.query.QueryBuilder;

public class ZodiacResultFragment extends BaseFragment {

    View rootView;
    PathAnimView pathView;
    TextView percentText;
    TextView ratioText;
    TextView namesText;
    TextView adviceText;
    StarBarView loveStarBar;
    StarBarView eachOtherStarBar;
    /**
     * The row whose FirstZodiacId and SecondZodiacId equal the passed ids; onDestroyView sets it
     * to null.
     */
    HoroscopePair pair;
    DaoSession pairSession;
    ImageView backButton;
    ImageView shareButton;
    TextView attentionText;
    String leftName;
    String rightName;

    /**
     * The keys used here must match those read back in loadHoroscopePair ("leftId", "rightId") and
     * populateViews ("leftName", "rightName").
     */
    public static ZodiacResultFragment newInstance(int leftChooseIndex, int rightChooseIndex, String leftName, String rightName) {

        Bundle args = new Bundle();
        ZodiacResultFragment fragment = new ZodiacResultFragment();
        args.putInt("leftId", leftChooseIndex);
        args.putInt("rightId", rightChooseIndex);
        args.putString("leftName", leftName);
        args.putString("rightName", rightName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.init();
    }

    @Override
    public View getStatusBarView() {
        return rootView.findViewById(R.id.status_bar_view);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadHoroscopePair();
        sharePopup = new SharePopupwindow(getContext());
    }

    @Override
    public void initLazyView() {
        // When the ad manager calls onNext, the screen pops back to MainFragment; the false
        // argument keeps MainFragment itself on the stack.
        AdDialogManager.getInstance().showResultAd(getContext(), new AdCallback() {
            @Override
            public void onNext() {
                popTo(MainFragment.class, false);
            }
        });

        bindListeners();
        populateViews();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press, so back skips HoroscopeFragment and lands on
        // MainFragment.
        popTo(MainFragment.class, false);
        return true;
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popTo(MainFragment.class, false);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"horoscope_result_share");
                AdDialogManager.getInstance().showAd(getContext(), "星座爱情页面点击分享", new AdCallback() {
                    @Override
                    public void onNext() {
                        shareResultImage();
                    }
                });
            }
        });
        sharePopup.setIOnClickListener(new SharePopupwindow.IOnClickListener() {
            @Override
            public void onClick(int button) {
                // Buttons 1 to 3 target a specific app package and 4 passes none. All four share
                // the path stored by shareResultImage, which builds it before the popup is shown.
                switch (button) {
                    case 1:
                        ShareUtils.shareFile(getContext() ,0, shareImagePath, "com.instagram.android");
                        break;
                    case 2:
                        ShareUtils.shareFile(getContext() ,0, shareImagePath, "com.facebook.katana");
                        break;
                    case 3:
                        ShareUtils.shareFile(getContext() ,0, shareImagePath, "com.twitter.android");
                        break;
                    case 4:
                        ShareUtils.shareFile(getContext() ,0, shareImagePath, null);
                        break;
                }
            }
        });
    }

    /**
     * The ids are used as given, so (3, 7) and (7, 3) are separate queries: Aries on the left with
     * Leo on the right needs a row with FirstZodiacId 3 and SecondZodiacId 7. greenDAO's unique()
     * returns null when nothing matches and throws when more than one row matches.
     */
    private void loadHoroscopePair() {
        int leftId = getArguments().getInt("leftId");
        int rightId = getArguments().getInt("rightId");
        pairSession = MyApplication.Companion.getInstance().daoSession;
        QueryBuilder<HoroscopePair> pairQueryBuilder = pairSession.getHoroscopePairDao().queryBuilder();
        pairQueryBuilder.where(HoroscopePairDao.Properties.FirstZodiacId.eq(leftId), HoroscopePairDao.Properties.SecondZodiacId.eq(rightId));
        pair = pairQueryBuilder.unique();
    }

    private void populateViews() {
        leftName = getArguments().getString("leftName");
        rightName = getArguments().getString("rightName");
        String names = leftName + " and " + rightName;
        namesText.setText(names);
        // For example, an allIndex of 85 shows "85%".
        percentText.setText(pair.getAllIndex() +"%");
        // For example, weights 60 and 40 give "Pairing ratio:60/40".
        String ratio =  "Pairing ratio:" + pair.getFirstWeight() + "/" + pair.getSecondWeight();
        ratioText.setText(ratio);
        int longIndex = pair.getLongLifeIndex();
        loveStarBar.setStarRating(longIndex);
        eachOtherStarBar.setStarRating(pair.getLoveEachOtherIndex());
        adviceText.setText(pair.getLoveAdvice());
        // Only a non-empty value replaces the text, so otherwise the layout's own text stays.
        if(!TextUtils.isEmpty(pair.getMatterAttention())) {
            attentionText.setText(pair.getMatterAttention());
        }
        // Waits for the first layout pass so pathView has its size before the percent is applied.
        // The listener removes itself, so this runs only once.
        pathView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pathView.setPercent(pair.getAllIndex());
                pathView.initPathView();
                pathView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_result, container, false);
        pathView = (PathAnimView) rootView.findViewById(R.id.paw);
        backButton = rootView.findViewById(R.id.iv_left);
        shareButton = rootView.findViewById(R.id.iv_right);
        percentText = (TextView) rootView.findViewById(R.id.tv_percent);
        ratioText = (TextView) rootView.findViewById(R.id.tv_ratio);
        namesText = (TextView) rootView.findViewById(R.id.tv_title_names);
        adviceText = (TextView) rootView.findViewById(R.id.tv_advice);
        attentionText = (TextView) rootView.findViewById(R.id.tv_love_attention);
        loveStarBar = (StarBarView) rootView.findViewById(R.id.starbar_love);
        eachOtherStarBar = (StarBarView) rootView.findViewById(R.id.starbar_each_other);
        ScrollView scrollView = rootView.findViewById(R.id.scroll_view);

        return rootView;
    }

    // fills the off-screen layout that is rendered into the shared image
    private void fillShareView(LinearLayout layout, HoroscopePair pair) {
        TextView namesText = (TextView) layout.findViewById(R.id.tv_share_names);
        TextView percentText = (TextView) layout.findViewById(R.id.tv_percent);
        TextView ratioText = (TextView) layout.findViewById(R.id.tv_ratio);
        StarBarView loveStarBar = (StarBarView) layout.findViewById(R.id.starbar_love);
        StarBarView eachOtherStarBar = (StarBarView) layout.findViewById(R.id.starbar_each_other);
        namesText.setText(leftName + " and " + rightName);
        percentText.setText(pair.getAllIndex() + "%");
        String ratioRatio = pair.getFirstWeight() + "/" + pair.getSecondWeight();
        ratioText.setText(ratioRatio);
        int longIndex = pair.getLongLifeIndex();
        loveStarBar.setStarRating(longIndex);
        eachOtherStarBar.setStarRating(pair.getLoveEachOtherIndex());
    }


    @Override
    public void onDestroyView() {
        // Detaches the share listener before the view is torn down.
        sharePopup.setIOnClickListener(null);
        super.onDestroyView();
        // Clearing the session empties greenDAO's cached entities, and pair is dropped with it.
        if (pairSession != null) {
            pairSession.clear();
            pair = null;
        }
    }

    private SharePopupwindow sharePopup;
    private String shareImagePath;

    /**
     * The image is built only while shareImagePath is empty, so later shares reuse the saved file.
     * The layout is inflated without a parent, filled, rendered to a bitmap and saved to the
     * gallery, and the bitmap is recycled once its path is stored.
     */
    private void shareResultImage() {
        if (TextUtils.isEmpty(shareImagePath)) {
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.view_zodiac_result_layout, null, false);
            fillShareView(view, pair);
            Bitmap bitmapScreen = BitmapUtils.Companion.viewToBitmap(view);
            shareImagePath = BitmapUtils.Companion.saveBitmapAndInsertGallery(getContext(), bitmapScreen);
            bitmapScreen.recycle();
        }
        sharePopup.showPopupWindow();
    }
}
