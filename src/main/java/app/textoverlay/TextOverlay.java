/*
 * One movable text item on the editing screen: a container inflated from a layout holds an
 * OutlineTextView plus five handle buttons, and the constructor gives each its own touch listener.
 * Dragging the text moves the container by raw-screen deltas, the scale handle sets a uniform
 * scale from vertical distance to the container's centre, the rotate handle turns it by finger
 * angle, and the size handle resizes the text view's layout box. All listeners share touchMode,
 * lastTouch, centerX/Y and baseScale, so each gesture relies on its ACTION_DOWN having run before
 * MOVE events act. Touching the text or handles makes this overlay the manager's active one and
 * opens editor submenus.
 */
package app.textoverlay;

import android.graphics.PointF;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.EffectMenuController;
import app.core.MediaConstants;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.PhotoVideoSlideshow_Effect;
import galrono.photovideomaker.videoeditor.PhotoVideoEffects.text.EffectTouchableImageButton;
import galrono.photovideomaker.videoeditor.R;

public class TextOverlay {
	public FrameLayout container;
	public OutlineTextView textView;
	public EffectTouchableImageButton rotateButton, editButton,
			sizeButton, scaleButton, dragSizeButton;
	public PhotoVideoSlideshow_Effect effect;
	/**
	 * Which gesture is running: 0 when idle, else one of the *_MODE constants; the size and scale
	 * handles both use SCALE_MODE.
	 */
	public int touchMode;
	/**
	 * Raw screen position of the last touch; drag updates it on every move, while scale keeps the
	 * press point as its reference.
	 */
	public PointF lastTouch = new PointF();
	/**
	 * activeScale enlarges a handle while it is pressed and normalScale restores it;
	 * rotationOffset is finger angle minus container rotation at press; baseScale is scale at the
	 * start of a scale or size gesture.
	 */
	public float activeScale = 1.25f, normalScale = 1.0f, rotationOffset,
			baseScale = 1.0f;
	public float scale = 1.000f;
	public float duration = 100;
	public float startTime = 0;
	public float timeScale = 10; // значение в десятых (кадр
									// текста/время)
	public float centerX;
	public float centerY;
	/**
	 * Offsets chosen on a size press so that rawX - resizeBaseX equals the container width minus
	 * two icon sizes at the press point.
	 */
	public float resizeBaseX, resizeBaseY;
	/**
	 * Time of the last press on the text, reset to 0 on a release within 500 ms.
	 */
	public long lastTapTime = 0;
	static final int DRAG_MODE = 1;
	static final int PINCH_SIZE_MODE = 2;
	static final int SCALE_MODE = 4;
	static final int ROTATE_MODE = 3;

	/**
	 * Adds a one-shot layout listener that removes itself on the next global layout and does
	 * nothing else.
	 */
	public void updateText(Editable finalText) {
		textView.setText(finalText.toString());
		textView.invalidate();
		textView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						textView.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}
				});
	}

	/**
	 * Clears any earlier menu history and leaves the stack as TEXT, TEXTPROPS before opening
	 * TEXTPROPS.
	 */
	public void showTextProps() {
		EffectMenuController menu = effect.menuController;
		MediaConstants.EditorProperty textProps = MediaConstants.EditorProperty.TEXTPROPS;
		menu.menuStack.clear();
		menu.menuStack.add(MediaConstants.EditorProperty.TEXT);
		menu.menuStack.add(textProps);
		menu.openSubmenu(textProps, null);
	}

	/**
	 * Marks this overlay active in the manager first, because highlightSelection reads
	 * activeOverlay.
	 */
	public void activate() {
		effect.textManager.activeOverlay = this;
		effect.textManager.highlightSelection();

	}

	/**
	 * x and y become the container's initial translation; containerTxtView only supplies the
	 * parent for inflating layout params, and the container is not attached to it here.
	 */
	public TextOverlay(final PhotoVideoSlideshow_Effect effect, final float x,
			final float y, RelativeLayout containerTxtView) {
		this.effect = effect;

		DisplayMetrics displayMetrics = effect.getResources()
				.getDisplayMetrics();

		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;

		LayoutInflater inflater = LayoutInflater.from(effect);
		container = (FrameLayout) inflater.inflate(
				R.layout.effect_container_text_on_photo, containerTxtView,
				false);

		container.setTranslationX(x);
		container.setTranslationY(y);

		// Centred, wrap-content text view; the size handle later overwrites its width and height.
		textView = new OutlineTextView(effect);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		((RelativeLayout) container.findViewById(R.id.containerTxtView))
				.addView(textView);

		rotateButton = (EffectTouchableImageButton) container
				.findViewById(R.id.buttonRotate);
		editButton = (EffectTouchableImageButton) container
				.findViewById(R.id.buttonEdit);
		sizeButton = (EffectTouchableImageButton) container
				.findViewById(R.id.buttonSize);
		dragSizeButton = (EffectTouchableImageButton) container
				.findViewById(R.id.buttonDragTextSize);
		scaleButton = (EffectTouchableImageButton) container
				.findViewById(R.id.buttonScale);

		textView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				// Masking with ACTION_MASK strips the pointer index so second-finger events match
				// POINTER_DOWN and POINTER_UP.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					touchMode = DRAG_MODE;
					lastTouch.set(event.getRawX(), event.getRawY());
					activate();
					lastTapTime = System.currentTimeMillis();
					showTextProps();// всплывающие кнопки для типа шрифта
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// A second finger leaves drag mode, so MOVE stops moving the container until a
					// new press.
					touchMode = PINCH_SIZE_MODE;
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == DRAG_MODE) {
						// New translation is the current position plus the raw finger movement
						// since the last event; e.g. getY 200, last raw y 500, finger at 530 gives
						// offset -300 and translation 230.
						float overlayY = container.getY();
						float offsetY = overlayY - lastTouch.y;
						float newY = offsetY + event.getRawY();

						float x = container.getX();
						float offsetX = x - lastTouch.x;
						float newX = offsetX + event.getRawX();

						container.setTranslationX(newX);
						container.setTranslationY(newY);
						lastTouch.set(event.getRawX(), event.getRawY());
					}
					break;
				case MotionEvent.ACTION_UP:
					// A release within 500 ms of the press clears lastTapTime; nothing else in
					// this listener reads it.
					long tapTimeDelta = System.currentTimeMillis() - lastTapTime;
					if (tapTimeDelta <= 500) {
						lastTapTime = 0;
					}
					touchMode = 0;
					// All events are consumed by returning true, so performClick is called
					// explicitly on release.
					view.performClick();
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					break;
				}
				return true;
			}
		});

		OnTouchListener sizeListener;

		OnTouchListener scaleListener = new OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				float delta;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					touchMode = SCALE_MODE;
					scaleButton.setScaleX(activeScale);
					scaleButton.setScaleY(activeScale);

					float left = container.getX();
					int width = container.getWidth();
					// width / 2 is integer division, so odd widths round down.
					centerX = left + width / 2;

					float top = container.getY();
					int height = container.getHeight();
					centerY = top + height / 2;

					lastTouch.set(event.getRawX(), event.getRawY());
					baseScale = scale;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					touchMode = 0;
					scaleButton.setScaleX(normalScale);
					scaleButton.setScaleY(normalScale);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == SCALE_MODE) {

						// Scale is the ratio of the finger's current to initial vertical distance
						// from the centre, times the scale at press. E.g. press 100 px below
						// centre at scale 1, move to 200 px below gives 2; crossing above the
						// centre gives a negative ratio, clamped to 0.25.
						float dy = event.getRawY() - centerY;
						float startDy = lastTouch.y - centerY;
						delta = dy / startDy;
						scale = delta * baseScale;

						// Keeps the container between a quarter and five times its size.
						if (scale > 5.000f) {
							scale = 5.000f;
						}
						if (scale < 0.250f) {
							scale = 0.250f;
						}

						container.setScaleX(scale);
						container.setScaleY(scale);
					}
					break;
				}
				return true;
			}
		};

		OnTouchListener rotateListener = new OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				double delta;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Pressing rotate activates this overlay and opens the ROTATETEXT submenu
					// before the angle is measured.
					activate();
					TextOverlay.this.effect.menuController.openSubmenu(
							MediaConstants.EditorProperty.ROTATETEXT, null);

					float left = container.getX();
					int width = container.getWidth();
					centerX = left + width / 2;

					float top = container.getY();
					int height = container.getHeight();
					centerY = top + height / 2;

					float dy = event.getRawY() - centerY;
					float dx = event.getRawX() - centerX;
					// atan2 gives the finger's angle around the centre in radians, converted to
					// degrees; subtracting the current rotation stores an offset so the container
					// does not jump. E.g. finger at 30 degrees on a container already at 10 gives
					// offset 20, and MOVE at 30 keeps rotation 10.
					delta = Math.atan2(dy, dx);
					delta = 180 * delta / Math.PI;
					rotationOffset = (float) delta;
					rotationOffset -= container.getRotation();
					touchMode = ROTATE_MODE;
					rotateButton.setScaleX(activeScale);
					rotateButton.setScaleY(activeScale);
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					touchMode = 0;
					rotateButton.setScaleX(normalScale);
					rotateButton.setScaleY(normalScale);
					view.performClick();
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == ROTATE_MODE) {
						// dy and dx are the ones declared in the DOWN case, because a switch
						// body is one scope. On MOVE, rotation = old rotation + the change in
						// finger angle.
						dy = event.getRawY() - centerY;
						dx = event.getRawX() - centerX;
						delta = Math.atan2(dy, dx);
						delta = 180 * delta / Math.PI;
						container.setRotation((float) delta - rotationOffset);
					}
					break;
				}
				return true;
			}
		};

		sizeListener = new OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Uses the same SCALE_MODE value as the scale handle, so the MOVE check cannot
					// tell the two apart.
					touchMode = SCALE_MODE;
					sizeButton.setScaleX(activeScale);
					sizeButton.setScaleY(activeScale);

					// getDimension returns the icon size in pixels, doubled here.
					resizeBaseX = (event.getRawX() - container.getWidth())
							+ textView
									.getResources()
									.getDimension(R.dimen.ico_image_size) * 2;
					resizeBaseY = (event.getRawY() - container.getHeight())
							+ textView
									.getResources()
									.getDimension(R.dimen.ico_image_size) * 2;

					lastTouch.set(event.getRawX(), event.getRawY());
					baseScale = scale;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					touchMode = 0;
					sizeButton.setScaleX(normalScale);
					sizeButton.setScaleY(normalScale);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == (SCALE_MODE)) {

						// Width and height follow the finger from the press point with a floor of
						// 50 px; e.g. container 300 wide, icon 40, press at x 500 gives base 280,
						// so moving to 560 sets width 280.
						float newWidth = event.getRawX() - resizeBaseX;
						float newHeight = event.getRawY() - resizeBaseY;
						if (newWidth < 50) {
							newWidth = 50;
						}
						if (newHeight < 50) {
							newHeight = 50;
						}

						// Changes the text view's layout box, not its font size, then requests a
						// layout pass.
						textView.getLayoutParams().width = (int) newWidth;
						textView.getLayoutParams().height = (int) newHeight;
						textView.requestLayout();
					}
					break;
				}
				return true;
			}
		};

		sizeButton.setOnTouchListener(sizeListener);
		rotateButton.setOnTouchListener(rotateListener);
		scaleButton.setOnTouchListener(scaleListener);

		editButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					activate();
					// Sets the edit mode before opening the input field with the text of the
					// active overlay, which activate has just set to this one.
					TextOverlay.this.effect.textManager.editMode = MediaConstants.TextEditMode.EDIT_EXIT_TEXT;
					TextOverlay activeOverlay = TextOverlay.this.effect.textManager.activeOverlay;
					if (activeOverlay != null) {
						CharSequence finalText = activeOverlay.textView
								.getText();
						TextOverlay.this.effect.textManager.showInputText(
								TextOverlay.this.effect, finalText.toString());
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					view.performClick();
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				}
				return true;
			}
		});

		dragSizeButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					activate();
					EffectMenuController menu = TextOverlay.this.effect.menuController;
					MediaConstants.EditorProperty textSize = MediaConstants.EditorProperty.TEXTSIZE;
					MediaConstants.EditorProperty font = MediaConstants.EditorProperty.FONT;
					// Opens FONT and then TEXTSIZE, pushing both onto the stack unless TEXTSIZE is
					// already on top. Unlike showTextProps, this does not clear the stack.
					menu.openSubmenu(font, null);
					if (menu.currentMenu() != textSize) {
						menu.menuStack.add(font);
						menu.menuStack.add(textSize);
					}
					menu.openSubmenu(textSize, null);
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					view.performClick();
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				}
				return true;
			}
		});

	}

	/**
	 * The bounds are seconds, multiplied by 100 * timeScale to give milliseconds. With the defaults
	 * (startTime 0, duration 100, timeScale 10) the active range is [0, 100000).
	 */
	public boolean isActiveAt(long timeMs) {
		return timeMs >= startTime * 100 * timeScale
				&& timeMs < duration * 100 * timeScale;
	}

	/**
	 * Visibility changes are posted to the UI thread, so this may be called from other threads;
	 * GONE also removes the container from layout.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			this.effect.runOnUiThread(new Runnable() {
				public void run() {
					TextOverlay.this.container.setVisibility(View.VISIBLE);
				}
			});
		} else {
			this.effect.runOnUiThread(new Runnable() {
				public void run() {
					TextOverlay.this.container.setVisibility(View.GONE);
				}
			});
		}
	}
}
