/*
 * Image view that shows a sticker from a memory cache, a saved icon file or a fresh download, and
 * can step through per-frame image files as an animation. loadSticker resets playback and pending
 * loads, then tries loadCachedBitmap, then the icon file in the sticker's own directory. Failing
 * both, it downloads iconUrl with Glide, saves the bytes as the icon and shows the parsed bitmap.
 * run reposts itself while playing, each time loading the file named by the current frame index;
 * stopAnimation and detaching clear playing so the loop ends.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.galrania.wetouch.ui.sticker.entity.FrameEntity;
import com.galrania.wetouch.ui.sticker.entity.PngChunksEntity;
import com.galrania.wetouch.util.FileUtils2;

import java.io.File;
import java.io.IOException;

public abstract class StickerImageView extends AppCompatImageView implements Runnable {
  private ApngParser pngParser;

  private String stickerName;

  private String packageId;

  private File stickersDir;

  private File packageDir;

  private File stickerDir;

  private PngChunksEntity pngChunks;

  private int repeatCount;

  private AsyncTask frameTask;

  private BitmapImageViewTarget frameTarget;

  private Target loadTarget;

  private final String tag = StickerImageView.class.getCanonicalName();

  private final boolean unusedFlag = false;

  private final String pngChunksKey = "pngChunks";

  private Handler handler;

  private boolean playing = false;

  private int frameIndex = 0;

  /**
   * Subclasses supply the cache lookup by sticker id; returning null falls through to the disk and
   * network paths.
   */
  protected abstract Bitmap loadCachedBitmap(String key);

  public Listener getListener() {
    return null;
  }

  public void setListener(Listener listener) {
  }

  public StickerImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    createStickersDir();
  }

  /**
   * Compares canonical paths with a trailing separator, so a sibling such as stickers2 is not
   * inside stickers and the base is not inside itself; any IOException counts as outside.
   */
  private static boolean isInside(File base, File file) {
    try {
      String basePath = base.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }

  private void createStickersDir() {
    // Sticker files live in a stickers folder under the app's files directory, created at
    // construction.
    stickersDir = new File(getContext().getFilesDir(), "stickers");
    if (!stickersDir.exists()) {
      stickersDir.mkdir();
    }
  }

  public void loadSticker(String stickerId, String iconUrl) {
    this.setImageBitmap(null);
    this.stopAnimation();
    this.pngChunks = null;
    this.frameIndex = 0;
    // Clears the previous Glide request and cancels the frame task, so a pending load for an
    // earlier sticker is stopped before this one starts.
    if (this.loadTarget != null) {
      this.loadTarget.getRequest().clear();
    }
    if (this.frameTask != null) {
      this.frameTask.cancel(true);
    }
    Bitmap bitmap = this.loadCachedBitmap(stickerId);
    if (bitmap != null) {
      this.setImageBitmap(bitmap);
    } else {
      // The id must split on underscore into exactly two parts, package and sticker name:
      // pack1_smile maps to stickers/pack1/smile, while a_b_c or an id without an underscore
      // leaves both fields null and shows nothing.
      String[] stickerIds = stickerId.split("_");
      if (stickerIds.length != 2) {
        this.packageId = null;
        this.stickerName = null;
      } else {
        this.packageId = stickerIds[0];
        this.stickerName = stickerIds[1];
        File packageDir = new File(this.stickersDir, this.packageId);
        File stickerDir = new File(packageDir, this.stickerName);
        // Rejects parts that resolve outside their parent: for x_.., the sticker directory
        // resolves to stickers itself, which is outside stickers/x.
        if (!isInside(this.stickersDir, packageDir) || !isInside(packageDir, stickerDir)) {
          this.packageId = null;
          this.stickerName = null;
          return;
        }
        this.packageDir = packageDir;
        if (!this.packageDir.exists()) {
          this.packageDir.mkdir();
        }

        this.stickerDir = stickerDir;
        if (!this.stickerDir.exists()) {
          this.stickerDir.mkdir();
        }

        File iconFile = new File(this.stickerDir, "icon");
        if (iconFile.exists()) {
          BitmapFactory.Options options = new BitmapFactory.Options();
          bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath(), options);
          this.setImageBitmap(bitmap);
        } else {
          this.loadTarget = Glide.with(this.getContext())
            .load(iconUrl)
            .downloadOnly(new SimpleTarget<File>() {
              @Override
              public void onResourceReady(
                final File icon, final Transition<? super File> transition) {
                // The callback reads stickerDir when it fires, not when the request was made.
                byte[] bytes = FileUtils2.readBytes(icon);
                if (bytes == null) {
                  return;
                }

                File iconFile = new File(StickerImageView.this.stickerDir, "icon");
                Log.e("Sticker", "save sticker icon");
                FileUtils2.writeBytes(iconFile, bytes);
                // Only this download path creates an ApngParser; the bitmap shown is the whole
                // file decoded as a still image.
                StickerImageView.this.pngParser = new ApngParser(bytes);
                StickerImageView.this.setImageBitmap(
                  StickerImageView.this.pngParser.getBitmap());
              }
            });
        }
      }
    }
  }

  private void stopAnimation() {
    // Clearing the flag makes any run() that is already posted return without loading or
    // reposting.
    this.playing = false;
    if (this.handler != null) {
      this.handler.removeCallbacks(this);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    this.stopAnimation();
    super.onDetachedFromWindow();
  }

  @Override
  public void run() {
    if (this.playing) {
      // Frame images are files named by their zero-based index inside the sticker directory, such
      // as stickerDir/0 and stickerDir/1.
      File file = new File(this.stickerDir, String.valueOf(this.frameIndex));
      // One target is reused for every frame, so each Glide load replaces the previous image in
      // this view.
      if (this.frameTarget == null) {
        this.frameTarget = new BitmapImageViewTarget(this);
      }
      this.loadTarget = Glide.with(this.getContext())
        .asBitmap()
        .load(file)
        .dontAnimate()
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .into(this.frameTarget);
      if (this.frameIndex >= this.pngChunks.getFrames().size() && --this.repeatCount == 0) {
        this.playing = false;
        return;
      }

      FrameEntity frame = (FrameEntity) this.pngChunks.getFrames().get(this.frameIndex);
      // The delay is the fcTL numerator times 1000 divided by its denominator, in milliseconds:
      // 1/10 gives 100 ms and 3/100 gives 30 ms; a zero in either value falls back to 10 ms.
      int duration = frame.getFctl().getDelayNum();
      int rate = frame.getFctl().getDelayDen();
      if (rate == 0 || duration == 0) {
        duration = 10;
      } else {
        duration = (int) (duration * 1000f / rate);
      }

      // Wraps to frame 0 after the last frame so the animation loops; the next step is posted on
      // this view's message queue.
      this.frameIndex = (this.frameIndex + 1) % this.pngChunks.getFrames().size();
      this.postDelayed(this, duration);
    }
  }

  public interface Listener {
  }
}
