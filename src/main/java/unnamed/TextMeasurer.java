/*
 * Measures text width with a TextPaint styled from a TextAppearance, and caches the last width
 * until needsMeasure is set again. setFont applies the appearance to the paint and notifies the
 * owner through a weakly held TextMeasurerCallback. The font callback marks the width stale and
 * notifies the owner again when a font arrives asynchronously or fails to load. Because the owner
 * is held weakly, the measurer does not keep it alive.
 */
package unnamed;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

public class TextMeasurer 
{
    /**
     * Starts empty, so get() returns null until setCallback runs. Every notification checks for
     * null.
     */
    public WeakReference<TextMeasurerCallback> callbackRef = new WeakReference<TextMeasurerCallback>(null);
    public final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() 
    {
        @Override
        public void onFontRetrieved(Typeface ttfCache, boolean fontResolvedSynchronously) 
        {
            // Synchronous deliveries are ignored here. setFont marks the width stale and notifies
            // the owner itself after applying the appearance.
            if(!fontResolvedSynchronously)
            {
                TextMeasurer.this.needsMeasure = true;
                final TextMeasurerCallback cb = 
                    (TextMeasurerCallback)TextMeasurer.this.callbackRef.get();
                if(cb != null)
                {
                    cb.onFontChanged();
                }
            }
        }

        @Override
        public void onFontRetrievalFailed(int reason) 
        {
            // A failed load still invalidates the cached width and notifies the owner.
            TextMeasurer.this.needsMeasure = true;
            TextMeasurerCallback cb = 
                (TextMeasurerCallback)TextMeasurer.this.callbackRef.get();
            if(cb != null)
            {
                cb.onFontChanged();
            }
        }
    };
    public TextAppearance font;
    public boolean needsMeasure = true;
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public float textWidth;


    public TextMeasurer(TextMeasurerCallback callback) 
    {
        this.setCallback(callback);
    }

    public final float measureText(CharSequence text) 
    {
        // Null text measures as 0 instead of throwing.
        return text == null ? 0.0F : this.paint.measureText(text, 0, text.length());
    }


    public TextAppearance getFont() 
    {
        return this.font;
    }

    public TextPaint getPaint() 
    {
        return this.paint;
    }

    /**
     * While needsMeasure is false, the cached width is returned whatever text is passed. For
     * example, measuring "ab" and then "abcd" returns the width of "ab" both times unless
     * setNeedsMeasure(true) is called in between.
     */
    public float getTextWidth(String text) 
    {
        if(!this.needsMeasure)
        {
            return this.textWidth;
        }
        else
        {
            this.textWidth = this.measureText(text);
            this.needsMeasure = false;
            return this.textWidth;
        }
    }

    public void setCallback(TextMeasurerCallback callback) 
    {
        this.callbackRef = new WeakReference<TextMeasurerCallback>(
            callback
        );
    }

    /**
     * Does nothing when the same instance is passed again. A null font clears the field without
     * touching the paint, but the owner is still notified.
     */
    public void setFont(TextAppearance font, Context context) 
    {
        if(this.font != font) 
        {
            this.font = font;
            if(font != null) 
            {
                font.updateMeasureState(context, this.paint, this.fontCallback);
                TextMeasurerCallback textMeasurerCallback = (TextMeasurerCallback)this.callbackRef.get();
                if(textMeasurerCallback != null)
                {
                    // The owner's drawable state is copied into the paint before updateDrawState runs.
                    this.paint.drawableState = 
                        textMeasurerCallback.getState();
                }

                // needsMeasure is set only after both updates, so the next getTextWidth measures
                // with the updated paint.
                font.updateDrawState(context, this.paint, this.fontCallback);
                this.needsMeasure = true;
            }

            TextMeasurerCallback textMeasurerCallback = 
                (TextMeasurerCallback)this.callbackRef.get();
            if(textMeasurerCallback != null) 
            {
                // The owner is told the font changed and then receives its own current state back
                // through onStateChange.
                textMeasurerCallback.onFontChanged();
                textMeasurerCallback.onStateChange(
                    textMeasurerCallback.getState()
                );
            }
        }
    }

    public void setNeedsMeasure(boolean needsMeasure) 
    {
        this.needsMeasure = needsMeasure;
    }

    /**
     * Requires a non-null font from an earlier setFont. It reapplies only the draw state, not the
     * measure state, and leaves the cached width as it is.
     */
    public void applyFont(Context context) 
    {
        this.font.updateDrawState(context, this.paint, this.fontCallback);
    }

    public interface TextMeasurerCallback 
    {
        void onFontChanged();

        int[] getState();

        boolean onStateChange(int[] state);
    }
}
