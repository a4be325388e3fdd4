package galrono.photovideomaker.videoeditor.PhotoVideoEffects.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class EffectVisualizerView extends View
{
	public List<Float> amplitudes = new ArrayList<Float>(100); // amplitudes for line lengths
	public Paint linePaint;
	public int viewHeight;
	public int viewWidth;

	public EffectVisualizerView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		this.linePaint = new Paint();
		this.linePaint.setColor(Color.BLUE);
		this.linePaint.setStrokeWidth(1f);
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		// viewHeight stays 0 until onSizeChanged has run.
		int baseLine = viewHeight / 2;
		
		//x-coord of starting line
		float lineX = 0;
		
		for (float amplitude : amplitudes) {
			// One pixel column per amplitude, starting at x 1; entries past viewWidth fall outside
			// the view.
			lineX++;//increase the x-coord by the width of line
			
			// An amplitude of 300 gives 300 / 75 / 2 = 2, so the line spans the baseline plus and
			// minus 2 pixels.
			float lineLength = (amplitude / 75.0F) / 2f;
			
			float startY = baseLine + lineLength;
			float endY = baseLine - lineLength;
			
			canvas.drawLine(lineX, startY, lineX, endY, linePaint);
		}

	}

	// get the viewWidth and viewHeight after widget creation
	// and re-create amplitudes list
		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			this.viewWidth = w;
			this.viewHeight = h;

			// Any collected amplitudes are dropped on resize; the capacity is one slot per pixel
			// column.
			this.amplitudes = new ArrayList<Float>(viewWidth/1);
		}

}
