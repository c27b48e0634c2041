/*
 * Builds the wizard's paging screen: a ViewPager filled with pages from WizardPagesImpl, a
 * worm-style page indicator and a skip button. Page changes notify the outgoing and incoming
 * pages, and on the last page the button label switches to close. A skip click runs the helper's
 * listener and then fires SKIP_PRESSED to the view's listeners.
 */
package br.com.bellalio.wifi.wizard;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.presenter.ViewBase;
import app.wizard.WizardPageLifecycle;
import app.wizard.WizardPages;
import app.wizard.WizardPagerAdapter;
import app.wizard.WizardPagesImpl;

import br.com.bellalio.oiwifi.R;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import java.util.List;

public class WizardView extends ViewBase {
    public ViewPager viewPager;
    public PageIndicatorView pageIndicator;
    public WizardPagerAdapter adapter;
    public TextView skipButton;
    public WizardActivity activity;
    public WizardPages helper;

    public enum ListenerTypes {
        SKIP_PRESSED
    }

    /**
     * viewPager and skipButton are used here right after super(context), so they must already be
     * bound by then.
     */
    public WizardView(WizardActivity context) {
        super(context);
        activity = context;
        helper = new WizardPagesImpl();
        List<Fragment> fragments = helper.createPages(context);

        adapter = new WizardPagerAdapter(
                context,
                fragments.toArray(new Fragment[fragments.size()])
        );
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, helper.getPageChangeListener());
        // uses the context stored by the base view
        View.OnClickListener skipListener = helper.getSkipListener((Activity) this.context);
        // The helper's skip action runs before SKIP_PRESSED is fired, so event listeners see its
        // effects.
        skipButton.setOnClickListener(v -> {
            skipListener.onClick(v);
            fireEvent(ListenerTypes.SKIP_PRESSED);
        });
    }

    @Override
    public void bindViews(View rootView) {
        viewPager = rootView.findViewById(R.id.activity_wizard_viewpager);
        pageIndicator = rootView.findViewById(R.id.activity_wizard_indicator);
        pageIndicator.setAnimationType(AnimationType.THIN_WORM);
        skipButton =rootView.findViewById(R.id.activity_wizard_textview_skip);
    }

    @Override
    public void initViews() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Tracks the previously shown page; it starts at 0, the pager's first page.
            public int selectedPosition = 0;

            // Every adapter item must implement WizardPageLifecycle, or these casts throw
            // ClassCastException. Going from page 0 to page 2, page 0 gets onPageHidden and page 2
            // gets onPageShown.
            @Override
            public void onPageSelected(final int position) {
                ((WizardPageLifecycle) adapter.getItem(selectedPosition)).onPageHidden();
                ((WizardPageLifecycle) adapter.getItem(position)).onPageShown();
                selectedPosition = position;
                // With 4 pages, position 3 reaches count - 1 and the label becomes close;
                // positions 0 to 2 show skip.
                if (position >= adapter.getCount() - 1) {
                    skipButton.setText(R.string.wizard_close);
                } else {
                    skipButton.setText(R.string.wizard_skip);
                }
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }

    /**
     * GONE also removes the button from the layout, not just from sight.
     */
    public void hideSkip() {
        skipButton.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wizard;
    }
}
