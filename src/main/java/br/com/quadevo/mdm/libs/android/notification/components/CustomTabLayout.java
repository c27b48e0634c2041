/*
 * Widens the tab views before each measure pass so that together the tabs fill at least the screen
 * width, splitting it evenly by tab count.
 */
package br.com.quadevo.mdm.libs.android.notification.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Obtem a quantidade de tabs
        ViewGroup tabViewGroup = (ViewGroup)this.getChildAt(0);
        // The first child is cast to ViewGroup, and its children are treated as the tab views.
        int tabCount = tabViewGroup.getChildCount();

        // Define o tamanho mínimo das tabs baseado na largura da tela e na quantidade de tabs
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Integer division: a 1080 px screen with 7 tabs gives 154 px each and drops the 2 px
        // remainder; zero tabs skip the division and give 0.
        int calculatedWidth = tabCount > 0 ? displayMetrics.widthPixels / tabCount : 0;
        // Minimum widths are set before super.onMeasure so that this same pass already sees them.
        for(int i = 0; i < tabCount; i++) {
            View tabView = tabViewGroup.getChildAt(i);
            tabView.setMinimumWidth(calculatedWidth);
        }

        // Chama o método original
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
