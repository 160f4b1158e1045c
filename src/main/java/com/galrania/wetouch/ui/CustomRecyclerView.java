/*
 * RecyclerView that slides attached views off screen, and shrinks a floating button, as the list
 * scrolls one way, and brings them back as it scrolls the other way. onScrolled moves each
 * registered view by the scroll delta, clamped to translationRange (topBottomTranslationRange for
 * the top bar), and reports to a ScrollListener whether the list is near its end. When scrolling
 * stops, onScrollStateChanged animates each view to whichever end it is closer to, and shows them
 * outright while the scroll offset is within initTranslationRange. barsVisible is set by the
 * animated views and read when the top bar snaps; any view left null through its setter is
 * skipped.
 */
package com.galrania.wetouch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galrania.wetouch.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomRecyclerView extends RecyclerView {
    /**
     * Views moved up together while scrolling; they also decide barsVisible.
     */
    private List animatedViews = new ArrayList();
    private View floatingActionButton;
    private View topBottomBar;
    /**
     * Range for the top bar only; until it is set it is 0, which clamps the bar to 0 so it does
     * not move.
     */
    private float topBottomTranslationRange;
    private View leftBar;
    /**
     * Maximum offset in pixels for the other views, and the divisor that turns scroll distance
     * into button scale.
     */
    private float translationRange;
    private View bottomBar;
    private View rightBar;
    /**
     * True while the animated views are shown; the top bar follows it when it snaps.
     */
    private boolean barsVisible = true;
    private ScrollListener scrollListener;

    public void setTranslationRange(int translationRange) {
        this.translationRange = (float) translationRange;
    }

    public void setTranslationRange(float translationRange) {
        this.translationRange = translationRange;
    }

    /**
     * Scroll offset up to which idle snapping always shows the views; it starts equal to
     * translationRange, but setTranslationRange changes only translationRange.
     */
    private float initTranslationRange;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Tells RecyclerView that adapter changes do not change its own size.
        setHasFixedSize(true);
        this.initTranslationRange = this.translationRange = (float) this.getResources().getDimensionPixelOffset(R.dimen.floating_button_margin);
    }

    private int findMax(int[] lastPositions) {
        // Returns 0 for an empty array; for {3,7,5} it returns 7.
        int max = 0;

        for (int i = 0; i < lastPositions.length; ++i) {
            if (i == 0) {
                max = lastPositions[i];
            } else if (lastPositions[i] > max) {
                max = lastPositions[i];
            }
        }

        return max;
    }

    private void translateBottomBar(int dy) {
        //如果bottomBar为空，不进行bottomBar动画
        if (null == this.bottomBar) {
            return;
        }

        // The bar moves down as content scrolls up; range 48, current 40 and dy 20 give 60,
        // clamped to 48.
        float newTranslationY = this.bottomBar.getTranslationY() + (float) dy;
        if (newTranslationY <= 0.0F) {
            newTranslationY = 0.0F;
        } else if (newTranslationY >= this.translationRange) {
            newTranslationY = this.translationRange;
        }
        this.bottomBar.setTranslationY(newTranslationY);
    }

    private void scaleFloatingButton(float dy) {
        if (this.floatingActionButton == null) {
            return;
        }

        // Scale changes by dy/translationRange per event: with range 48 and scale 1, scrolling
        // down 24 pixels (dy -24 here) gives 0.5; Y always follows X and both stay within 0 to 1.
        float newScaleX = dy / this.translationRange + this.floatingActionButton.getScaleX();
        float newScaleY = dy / this.translationRange + this.floatingActionButton.getScaleY();
        if (newScaleX <= 0.0F) {
            newScaleX = 0.0F;
            newScaleY = 0.0F;
        } else if (newScaleX >= 1.0F) {
            newScaleX = 1.0F;
            newScaleY = 1.0F;
        }


        this.floatingActionButton.setScaleX(newScaleX);
        this.floatingActionButton.setScaleY(newScaleY);
        // GONE at zero scale so the hidden button takes no touches.
        int newVisibility = newScaleX == 0.0F ? GONE : VISIBLE;
        this.floatingActionButton.setVisibility(newVisibility);
    }

    private void translateLeftBar(int dy) {
        //如果leftBar为空，不进行leftBar动画
        if (null == this.leftBar) {
            return;
        }

        // Clamped to -translationRange..0, so the bar only moves left out of view.
        float newTranslationX = this.leftBar.getTranslationX() + (float) dy;
        if (newTranslationX <= -this.translationRange) {
            newTranslationX = -this.translationRange;
        } else if (newTranslationX >= 0.0F) {
            newTranslationX = 0.0F;
        }

        this.leftBar.setTranslationX(newTranslationX);
    }

    private void translateRightBar(int dy) {
        //如果rightBar为空，不进行rightBar动画
        if (null == this.rightBar) {
            return;
        }

        // Clamped to 0..translationRange, so the bar only moves right out of view.
        float newTranslationX = this.rightBar.getTranslationX() + (float) dy;
        if (newTranslationX <= 0.0F) {
            newTranslationX = 0.0F;
        } else if (newTranslationX >= this.translationRange) {
            newTranslationX = this.translationRange;
        }
        this.rightBar.setTranslationX(newTranslationX);
    }

    private void translateAnimatedViews(int dy) {
        if (this.animatedViews.size() != 0) {
            Iterator iterator = this.animatedViews.iterator();

            while (iterator.hasNext()) {
                View animatedView = (View) iterator.next();
                // Clamped to -translationRange..0; reaching either end sets barsVisible, the last
                // view in the list wins, and in between the flag keeps its old value.
                float newTranslationY = animatedView.getTranslationY() + (float) dy;
                if (newTranslationY <= -this.translationRange) {
                    newTranslationY = -this.translationRange;
                    this.barsVisible = false;
                } else if (newTranslationY >= 0.0F) {
                    newTranslationY = 0.0F;
                    this.barsVisible = true;
                }


                animatedView.setTranslationY(newTranslationY);
            }
        }

    }

    private void translateTopBottomBar(int dy) {
        //如果topBottomBar为空，不进行topBottomBar动画
        if (null == this.topBottomBar) {
            return;
        }
        // Clamped to -topBottomTranslationRange..0, independent of translationRange.
        float newTranslationY = this.topBottomBar.getTranslationY() + (float) dy;
        if (newTranslationY <= -this.topBottomTranslationRange) {
            newTranslationY = -this.topBottomTranslationRange;
        } else if (newTranslationY >= 0.0F) {
            newTranslationY = 0.0F;
        }
        this.topBottomBar.setTranslationY(newTranslationY);
    }

    public void addAnimatedView(View animatedView) {
        this.animatedViews.add(animatedView);
    }

    /**
     * Returns true within about five items of the end: 10 children, position 85 and 100 items give
     * 10+85+5 = 100, which is at least 100.
     */
    public boolean isAtBottom() {
        int lastVisibleItem = 0;
        if (this.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.getLayoutManager();
            // The first visible position is used here.
            lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        } else if (this.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) this.getLayoutManager();
            lastVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
        } else if (this.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) this.getLayoutManager();
            lastVisibleItem = this.findMax(staggeredGridLayoutManager.findLastVisibleItemPositions(null)) - this.getChildCount() + 1;
        }
        // The +5 reports the end a few items early, so more data can be requested before the user
        // reaches it.
        return this.getChildCount() + lastVisibleItem + 5 >= this.getLayoutManager().getItemCount();
    }

    public float getTranslationRange() {
        return this.translationRange;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // State 0 is SCROLL_STATE_IDLE, so snapping runs only after scrolling has fully stopped.
        if (state == 0) {
            if (this.animatedViews.size() > 0) {
                Iterator targetAnimatorViewTranslationY = this.animatedViews.iterator();

                while (targetAnimatorViewTranslationY.hasNext()) {
                    View animatedView = (View) targetAnimatorViewTranslationY.next();
                    // A view hides to -translationRange when it is past halfway and the list is
                    // scrolled beyond initTranslationRange; otherwise it animates back to 0. With
                    // range 48: -30 at offset 500 hides, -10 shows, and -30 at offset 20 shows.
                    if (!(animatedView.getTranslationY() >= -this.translationRange / 2.0F) && !(this.computeVerticalScrollOffset() <= this.initTranslationRange) || animatedView.getTranslationY() == 0.0F) {
                        if (animatedView.getTranslationY() <= -this.translationRange / 2.0F && animatedView.getTranslationY() != -this.translationRange) {
                            animatedView.animate().translationY(-this.translationRange).start();
                            this.barsVisible = false;
                        }
                    } else {
                        animatedView.animate().translationY(0.0F).start();
                        this.barsVisible = true;
                    }
                }
            }

            float targetAnimatorViewTranslationY1;
            if (!(null == this.topBottomBar)) {
                // The top bar hides only while barsVisible is false, either when it is past
                // halfway with the offset beyond initTranslationRange or when it sits at 0;
                // otherwise it is shown.
                if (!this.barsVisible && !(this.topBottomBar.getTranslationY() >= -this.topBottomTranslationRange / 2.0F) && !(this.computeVerticalScrollOffset() <= this.initTranslationRange) || this.topBottomBar.getTranslationY() == 0.0F) {
                    if ((!this.barsVisible || this.topBottomBar.getTranslationY() <= -this.topBottomTranslationRange / 2.0F) && this.topBottomBar.getTranslationY() != -this.topBottomTranslationRange) {
                        targetAnimatorViewTranslationY1 = -this.topBottomTranslationRange;
                        this.topBottomBar.animate().translationY(targetAnimatorViewTranslationY1).start();
                    }
                } else {
                    this.topBottomBar.animate().translationY(0.0F).start();
                }
            }

            if (!(null == this.leftBar)) {
                // Same halfway rule as the animated views, on the X axis toward -translationRange.
                if (!(this.leftBar.getTranslationX() >= -this.translationRange / 2.0F) && !(this.computeVerticalScrollOffset() <= this.initTranslationRange) || this.leftBar.getTranslationX() == 0.0F) {
                    if (this.leftBar.getTranslationX() <= -this.translationRange / 2.0F && this.leftBar.getTranslationX() != -this.translationRange) {
                        targetAnimatorViewTranslationY1 = -this.translationRange;
                        this.leftBar.animate().translationX(targetAnimatorViewTranslationY1).start();
                    }
                } else {
                    this.leftBar.animate().translationX(0.0F).start();
                }
            }

            if (!(null == this.bottomBar)) {
                // Bottom bar mirrors the rule in the positive direction: past translationRange/2
                // and beyond initTranslationRange hides to translationRange, anything else returns
                // to 0.
                if (!(this.bottomBar.getTranslationY() <= this.translationRange / 2.0F) && !(this.computeVerticalScrollOffset() <= this.initTranslationRange) || this.bottomBar.getTranslationY() == 0.0F) {
                    if (this.bottomBar.getTranslationY() >= this.translationRange / 2.0F && this.bottomBar.getTranslationY() != this.translationRange) {
                        targetAnimatorViewTranslationY1 = this.translationRange;
                        this.bottomBar.animate().translationY(targetAnimatorViewTranslationY1).start();
                    }
                } else {
                    this.bottomBar.animate().translationY(0.0F).start();
                }
            }

            if (!(null == this.rightBar)) {
                // Right bar uses the same positive-direction rule as the bottom bar, on X.
                if (!(this.rightBar.getTranslationX() <= this.translationRange / 2.0F) && !(this.computeVerticalScrollOffset() <= this.initTranslationRange) || this.rightBar.getTranslationX() == 0.0F) {
                    if (this.rightBar.getTranslationX() >= this.translationRange / 2.0F && this.rightBar.getTranslationX() != this.translationRange) {
                        targetAnimatorViewTranslationY1 = this.translationRange;
                        this.rightBar.animate().translationX(targetAnimatorViewTranslationY1).start();
                    }
                } else {
                    this.rightBar.animate().translationX(0.0F).start();
                }
            }

            if (!(null == this.floatingActionButton)) {
                // The button grows back to full size when at least half scale or near the top, and
                // shrinks to 0 when at most half; nothing is animated when it is already at that
                // end.
                if ((this.floatingActionButton.getScaleX() >= 0.5F || this.computeVerticalScrollOffset() <= this.initTranslationRange) && this.floatingActionButton.getScaleX() != 1.0F) {

                    this.floatingActionButton.animate().scaleX(1.0F).start();
                    this.floatingActionButton.animate().scaleY(1.0F).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Visibility changes only when the animation ends, so the button stays
                            // visible while it grows or shrinks.
                            floatingActionButton.setVisibility(View.VISIBLE);
                        }
                    }).start();
                } else if (this.floatingActionButton.getScaleX() <= 0.5F && this.floatingActionButton.getScaleX() != 0.0F) {
                    this.floatingActionButton.animate().scaleX(0.0F).start();
                    this.floatingActionButton.animate().scaleY(0.0F).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            floatingActionButton.setVisibility(View.GONE);
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (this.scrollListener != null) {
            // Called on every scroll event with the current result, not only when the end is
            // reached.
            this.scrollListener.onNearEnd(this, this.isAtBottom());
        }

        // Views that hide upward or leftward get -dy, so scrolling content up (dy > 0) moves them
        // toward -translationRange; the bottom and right bars take +dy, and the button shrinks.
        this.translateAnimatedViews(-dy);
        this.translateTopBottomBar(-dy);
        this.translateLeftBar(-dy);
        this.translateBottomBar(dy);
        this.translateRightBar(dy);
        this.scaleFloatingButton((float) (-dy));
    }

    public void setBottomBar(View bottomBar) {
        this.bottomBar = bottomBar;
    }

    public void setCustomRecyclerViewScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setFloatingActionButton(View floatingActionButton) {
        this.floatingActionButton = floatingActionButton;
    }

    public void setInitTranslationRange(float initTranslationRange) {
        this.initTranslationRange = initTranslationRange;
    }

    public void setLeftBar(View leftBar) {
        this.leftBar = leftBar;
    }

    public void setRightBar(View rightBar) {
        this.rightBar = rightBar;
    }

    public void setTopBottomBar(View topBottomBar) {
        this.topBottomBar = topBottomBar;
    }

    /**
     * Stored only; the new range applies from the next scroll event.
     */
    public void setTopBottomTranslationRange(float topBottomTranslationRange) {
        this.topBottomTranslationRange = topBottomTranslationRange;
    }

    /**
     * Receives isAtBottom from every onScrolled call, so it should expect repeated calls with the
     * same value.
     */
    public interface ScrollListener {
        void onNearEnd(CustomRecyclerView customRecyclerView, boolean isAtBottom);
    }
}
