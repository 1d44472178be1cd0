/*
 * onCreate builds the shared layout, wires the three buttons to this one listener and then asks
 * the subclass for its entity. Everything after that is forwarded to the entity only when it
 * exists. A subclass shapes the screen by overriding initViewEntity, onBackBtnClick and
 * onRightNav, and shows mRightNavBtn or mDiyView itself.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.diytransform7.R;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * A screen that hosts one BaseViewEntity (built by initViewEntity) under a title bar: back, the
 * entity's title, the right navigation button mRightNavBtn and the text button mDiyView, both
 * hidden until a screen shows them. Back (the button or the key) calls onBackBtnClick, either right
 * button onRightNav. The entity follows the screen's resume, destroy and activity results; a screen
 * without an entity closes.
 */
public abstract class BasePH20Activity extends AnimationActivity implements View.OnClickListener {
    protected View mRightNavBtn;
    protected TextView mDiyView;
    private View mBackBtn;
    private BaseViewEntity mViewEntity;

    /**
     * Called once, after the title bar is wired; a null return finishes the screen before any
     * content or title is set.
     */
    protected abstract BaseViewEntity initViewEntity();

    /** The scene the screen reports; none by default. */
    protected String getScene() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph20_layout);
        // The title bar takes the app-wide theme colour on every create.
        findViewById(R.id.ph20_title_layout).setBackgroundColor(MyApplication.themeColor);
        mBackBtn = findViewById(R.id.ph20_back);
        mRightNavBtn = findViewById(R.id.ph20_right_nav);
        mDiyView = (TextView) findViewById(R.id.ph20_diy);
        // All three buttons share this listener; onClick picks out back by identity and sends the
        // other two to onRightNav.
        mBackBtn.setOnClickListener(this);
        mRightNavBtn.setOnClickListener(this);
        mDiyView.setOnClickListener(this);

        mViewEntity = initViewEntity();
        if (mViewEntity == null) {
            finish();
            return;
        }
        View view = mViewEntity.getView();
        // An entity without a view leaves the content frame empty but still gets its title shown.
        if (view != null) {
            ((FrameLayout) findViewById(R.id.ph20_content)).addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ((TextView) findViewById(R.id.ph20_title)).setText(mViewEntity.getTitle());
    }

    protected void hideRightBtns() {
        // GONE, so neither button keeps its space.
        mRightNavBtn.setVisibility(View.GONE);
        mDiyView.setVisibility(View.GONE);
    }

    public void onBackBtnClick() {
        // By default back just closes the screen.
        finish();
    }

    public void onRightNav() {
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            onBackBtnClick();
        } else {
            onRightNav();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same hook, so an override of onBackBtnClick covers both
        // paths.
        onBackBtnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mViewEntity != null) {
            mViewEntity.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mViewEntity != null) {
            // The entity is torn down before the activity's own onDestroy runs.
            mViewEntity.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first; then the entity receives the same request code, result code and data.
        super.onActivityResult(requestCode, resultCode, data);
        if (mViewEntity != null) {
            mViewEntity.onActivityResult(requestCode, resultCode, data);
        }
    }
}
