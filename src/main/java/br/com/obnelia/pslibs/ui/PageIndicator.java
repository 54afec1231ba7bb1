/*
 * Draws a four-step progress indicator. One inflated layout holds four numbered circles, four
 * matching "checked" views and three connector views. The constructors inflate the layout once and
 * cache its children. Each setIndicator call then rewrites the visibility, background and text
 * colour of every cached view, so what is shown depends only on the last step passed, not on
 * earlier calls. Steps before the current one show their checked view instead of their circle, and
 * connectors up to the current step use the "on" colour.
 */
package br.com.obnelia.pslibs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PageIndicator extends LinearLayout {

	/**
	 * Step numbers accepted by setIndicator; each one selects one of page1 to page4, and any other
	 * int is ignored.
	 */
	public static final int PAGE_INDICATOR_01	= 1;
	public static final int PAGE_INDICATOR_02	= 2;
	public static final int PAGE_INDICATOR_03	= 3;
	public static final int PAGE_INDICATOR_04	= 4;

	/**
	 * Marker for step parameters; with SOURCE retention it is discarded at compile time and
	 * restricts no values by itself, so callers must pass one of the constants above.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface PageIndicatorStep {}

	/**
	 * Numbered circles, one per step; each is visible for the current and later steps and GONE for
	 * earlier ones.
	 */
	private TextView pageIndicator1;
	private TextView pageIndicator2;
	private TextView pageIndicator3;
	private TextView pageIndicator4;

	/**
	 * Completed-step views that take the place of circles 1 to 3 once the indicator moves past
	 * them; the fourth is GONE for every step.
	 */
	private TextView pageIndicatorChecked1;
	private TextView pageIndicatorChecked2;
	private TextView pageIndicatorChecked3;
	private TextView pageIndicatorChecked4;

	/**
	 * Connector views; line k takes the "on" colour once the current step is greater than k, e.g.
	 * step 3 colours line1 and line2 but not line3.
	 */
	private View line1;
	private View line2;
	private View line3;

	public PageIndicator(Context context) {
		super(context);
		init();
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both constructors call this, so every field is assigned before setIndicator can run.
	 */
	private void init() {
		// Inflated with a null parent, so the layout root's own layout parameters are not applied;
		// addView below attaches it with this LinearLayout's default parameters.
		View view = LayoutInflater.from(this.getContext()).inflate(R.layout.page_indicator_layout, null);

		pageIndicator1 = (TextView) view.findViewById(R.id.page_indicator_01);
		pageIndicator2 = (TextView) view.findViewById(R.id.page_indicator_02);
		pageIndicator3 = (TextView) view.findViewById(R.id.page_indicator_03);
		pageIndicator4 = (TextView) view.findViewById(R.id.page_indicator_04);

		pageIndicatorChecked1	= (TextView) view.findViewById(R.id.page_indicator_checked_01);
		pageIndicatorChecked2	= (TextView) view.findViewById(R.id.page_indicator_checked_02);
		pageIndicatorChecked3	= (TextView) view.findViewById(R.id.page_indicator_checked_03);
		pageIndicatorChecked4	= (TextView) view.findViewById(R.id.page_indicator_checked_04);

		line1 = view.findViewById(R.id.page_line_indicator_01);
		line2 = view.findViewById(R.id.page_line_indicator_02);
		line3 = view.findViewById(R.id.page_line_indicator_03);
		this.addView(view);
	}

	/**
	 * Restyles all cached views for the given step; a value outside 1–4 matches no case and leaves
	 * the current appearance unchanged.
	 */
	public void setIndicator(	@PageIndicatorStep int pageIndicator) {
		switch (pageIndicator) {
			case PAGE_INDICATOR_01:
				page1();
				break;
			case PAGE_INDICATOR_02:
				page2();
				break;
			case PAGE_INDICATOR_03:
				page3();
				break;
			case PAGE_INDICATOR_04:
				page4();
				break;
		}


	}

	/**
	 * Step 1: nothing is completed, so every checked view is GONE, all four circles are visible,
	 * only circle 1 uses the "on" background and text colour, and all lines are "off".
	 */
	private void page1() {
		pageIndicatorChecked1.setVisibility(GONE);
		pageIndicatorChecked2.setVisibility(GONE);
		pageIndicatorChecked3.setVisibility(GONE);
		pageIndicatorChecked4.setVisibility(GONE);

		pageIndicator1.setVisibility(VISIBLE);
		pageIndicator2.setVisibility(VISIBLE);
		pageIndicator3.setVisibility(VISIBLE);
		pageIndicator4.setVisibility(VISIBLE);

		pageIndicator1.setBackgroundResource(R.drawable.pag_indicator_circle_on);
		pageIndicator2.setBackgroundResource(R.drawable.pag_indicator_circle_off);
		pageIndicator3.setBackgroundResource(R.drawable.pag_indicator_circle_off);
		pageIndicator4.setBackgroundResource(R.drawable.pag_indicator_circle_off);

		pageIndicator1.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
		pageIndicator2.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_off));
		pageIndicator3.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_off));
		pageIndicator4.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_off));

		// Connectors use the same colour resources that tint the circle text, applied here as
		// backgrounds.
		line1.setBackgroundResource(R.color.ps_lib_page_indicator_off);
		line2.setBackgroundResource(R.color.ps_lib_page_indicator_off);
		line3.setBackgroundResource(R.color.ps_lib_page_indicator_off);
	}

	/**
	 * Step 2: circle 1 is replaced by its checked view, circles 2–4 are visible with circle 2
	 * "on", and only line1 is "on".
	 */
	private void page2() {
		pageIndicatorChecked1.setVisibility(VISIBLE);
		pageIndicatorChecked2.setVisibility(GONE);
		pageIndicatorChecked3.setVisibility(GONE);
		pageIndicatorChecked4.setVisibility(GONE);

		pageIndicator1.setVisibility(GONE);
		pageIndicator2.setVisibility(VISIBLE);
		pageIndicator3.setVisibility(VISIBLE);
		pageIndicator4.setVisibility(VISIBLE);

		// Backgrounds and colours are set even for circles made GONE above, so each step method
		// fully defines every view no matter which step came before.
		pageIndicator1.setBackgroundResource(R.drawable.pag_indicator_circle_on);
		pageIndicator2.setBackgroundResource(R.drawable.pag_indicator_circle_on);
		pageIndicator3.setBackgroundResource(R.drawable.pag_indicator_circle_off);
		pageIndicator4.setBackgroundResource(R.drawable.pag_indicator_circle_off);

		pageIndicator1.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
		pageIndicator2.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
		pageIndicator3.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_off));
		pageIndicator4.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_off));

		line1.setBackgroundResource(R.color.ps_lib_page_indicator_on);
		line2.setBackgroundResource(R.color.ps_lib_page_indicator_off);
		line3.setBackgroundResource(R.color.ps_lib_page_indicator_off);
	}

	private void page3() {
		pageIndicatorChecked1.setVisibility(VISIBLE);
		pageIndicatorChecked2.setVisibility(VISIBLE);
		pageIndicatorChecked3.setVisibility(GONE);
		pageIndicatorChecked4.setVisibility(GONE);

		pageIndicator1.setVisibility(GONE);
		pageIndicator2.setVisibility(GONE);
		pageIndicator3.setVisibility(VISIBLE);
		pageIndicator4.setVisibility(VISIBLE);

		pageIndicator1.setBackgroundResource(R.drawable.pag_indicator_circle_on);
		pageIndicator2.setBackgroundResource(R.drawable.pag_indicator_circle_on);
		pageIndicator3.setBackgroundResource(R.drawable.pag_indicator_circle_on);
		pageIndicator4.setBackgroundResource(R.drawable.pag_indicator_circle_off);

		pageIndicator1.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
		pageIndicator2.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
		pageIndicator3.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
		pageIndicator4.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_off));

		line1.setBackgroundResource(R.color.ps_lib_page_indicator_on);
		line2.setBackgroundResource(R.color.ps_lib_page_indicator_on);
		line3.setBackgroundResource(R.color.ps_lib_page_indicator_off);
	}

	/**
	 * Step 4: checked views 1–3 replace their circles, only circle 4 remains visible and "on", and
	 * all three lines are "on"; checked view 4 stays GONE, so the last step never shows as
	 * completed.
	 */
	private void page4() {
		pageIndicatorChecked1.setVisibility(VISIBLE);
		pageIndicatorChecked2.setVisibility(VISIBLE);
		pageIndicatorChecked3.setVisibility(VISIBLE);
		pageIndicatorChecked4.setVisibility(GONE);

		pageIndicator1.setVisibility(GONE);
		pageIndicator2.setVisibility(GONE);
		pageIndicator3.setVisibility(GONE);
		pageIndicator4.setVisibility(VISIBLE);

		pageIndicator1.setBackgroundResource(R.drawable.pag_indicator_circle_on);
		pageIndicator2.setBackgroundResource(R.drawable.pag_indicator_circle_on);
		pageIndicator3.setBackgroundResource(R.drawable.pag_indicator_circle_on);
		pageIndicator4.setBackgroundResource(R.drawable.pag_indicator_circle_on);

		pageIndicator1.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
		pageIndicator2.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
		pageIndicator3.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
		pageIndicator4.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));

		line1.setBackgroundResource(R.color.ps_lib_page_indicator_on);
		line2.setBackgroundResource(R.color.ps_lib_page_indicator_on);
		line3.setBackgroundResource(R.color.ps_lib_page_indicator_on);

	}
}
