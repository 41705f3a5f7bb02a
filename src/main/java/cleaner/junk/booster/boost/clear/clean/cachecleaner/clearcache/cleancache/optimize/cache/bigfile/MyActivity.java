package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.qb.ad.sdk.R;

/**
 * Base of every page: the layout of getLayoutId, an action bar with the title unless the page
 * draws its own (hasToolbar), a banner in R.id.adView when isAdEnabled, then initViews.
 */
public abstract class MyActivity extends Activity {

    public abstract int getLayoutId();

    public boolean hasToolbar() {
        return true;
    }

    public boolean showsHomeAsUp() {
        return true;
    }

    public boolean isAdEnabled() {
        return false;
    }

    /** Called once the layout is set. */
    public void initViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (hasToolbar()) {
                actionBar.setDisplayHomeAsUpEnabled(showsHomeAsUp());
            } else {
                actionBar.hide();
            }
        }
        View adView = findViewById(R.id.adView);
        if (isAdEnabled() && adView instanceof AdView) {
            ((AdView) adView).loadAd(new AdRequest.Builder().build());
        }
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setViewText(int viewId, CharSequence text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    public void setViewText(int viewId, int textRes) {
        ((TextView) findViewById(viewId)).setText(textRes);
    }

    /** Shows the size, formatted, in the view and makes it visible. */
    public void setSizeText(int viewId, long size) {
        TextView view = findViewById(viewId);
        view.setText(DateUtil.formatSize(this, size));
        view.setVisibility(View.VISIBLE);
    }

    /** The page's title: in its own title bar when it has one, else in the action bar. */
    public void setTitleText(int textRes) {
        View title = findViewById(R.id.title);
        if (title instanceof TextView) {
            ((TextView) title).setText(textRes);
        }
        setTitle(textRes);
    }

    /** Reveals the result view, which then takes the taps, and reports to the listener. */
    public void showResultAnimation(View result, Animator.AnimatorListener listener) {
        // A page whose result sits in an R.id.result overlay may have hidden it after a last result.
        View overlay = findViewById(R.id.result);
        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
        }
        result.setVisibility(View.VISIBLE);
        result.setClickable(true);
        ObjectAnimator reveal = ObjectAnimator.ofPropertyValuesHolder(result,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f));
        reveal.setDuration(400);
        if (listener != null) {
            reveal.addListener(listener);
        }
        reveal.start();
    }
}
