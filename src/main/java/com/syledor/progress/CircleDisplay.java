package com.syledor.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top by value / total, with the value as text in its middle.
 * The ring's width is valueWidthPercent of the radius; the inner circle, when drawn, hides the
 * rest of the disc. Touch input is not supported, so the ring only shows values given to it.
 */
public class CircleDisplay extends View {
	private Paint arcPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint innerPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF circleBox=new RectF();
	private int animDuration=1000;
	private float valueWidthPercent=50f;
	private boolean drawText=true, drawInnerCircle=true;
	private int formatDigits=0;
	private String unit="";
	private float value, total=100f;
	// Share of the value drawn so far: 1 when shown, 0 to 1 while animating
	private float phase=1f;

	public CircleDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		innerPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAnimDuration(int durationMillis) {
		animDuration = durationMillis;
	}

	public void setValueWidthPercent(float percent) {
		valueWidthPercent = percent;
	}

	// Size in dp
	public void setTextSize(float size) {
		textPaint.setTextSize(size*getResources().getDisplayMetrics().density);
	}

	public void setColor(int color) {
		arcPaint.setColor(color);
		textPaint.setColor(color);
	}

	public void setDrawText(boolean drawText) {
		this.drawText = drawText;
	}

	public void setDrawInnerCircle(boolean drawInnerCircle) {
		this.drawInnerCircle = drawInnerCircle;
	}

	public void setFormatDigits(int digits) {
		formatDigits = digits;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	// Touch input is not supported: the ring ignores touches either way
	public void setTouchEnabled(boolean enabled) {
	}

	// The step that touch input would set values in: unused, as touch is not supported
	public void setStepSize(float stepSize) {
	}

	public float getValue() {
		return value;
	}

	// Shows value of total, growing from 0 over the animation duration when animated
	public void showValue(float value, float total, boolean animated) {
		this.value = value;
		this.total = total;
		if (animated) {
			ValueAnimator animator=ValueAnimator.ofFloat(0f, 1f).setDuration(animDuration);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					phase=(Float)animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		} else {
			phase=1f;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius=Math.min(getWidth(), getHeight())/2f;
		float centerX=getWidth()/2f, centerY=getHeight()/2f;
		circleBox.set(centerX-radius, centerY-radius, centerX+radius, centerY+radius);
		// The whole ring faintly, then the value's share of it from the top
		arcPaint.setAlpha(50);
		canvas.drawCircle(centerX, centerY, radius, arcPaint);
		arcPaint.setAlpha(255);
		canvas.drawArc(circleBox, -90f, 360f*value/total*phase, true, arcPaint);
		if (drawInnerCircle) {
			canvas.drawCircle(centerX, centerY, radius*(1f-valueWidthPercent/100f), innerPaint);
		}
		if (drawText) {
			String text=String.format("%."+formatDigits+"f", value*phase)+" "+unit;
			canvas.drawText(text, centerX, centerY-(textPaint.descent()+textPaint.ascent())/2f, textPaint);
		}
	}
}
