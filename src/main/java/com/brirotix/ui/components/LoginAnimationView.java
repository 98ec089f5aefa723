/*
 * Renders an OpenGL ES 1.x backdrop in which six textured sprites scroll from right to left, each
 * cycling through its frame images. createSprites pairs the parallel sizes, speeds and
 * frameResources tables by index. AnimationRenderer uploads the textures on the GL thread when the
 * surface is created. After that, Sprite.draw derives position, frame and vertical lane from the
 * animation clock alone.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.brirotix.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LoginAnimationView extends GLSurfaceView {

  public LoginAnimationView(Context context) {
    super(context);
    initRenderer();
  }

  public LoginAnimationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initRenderer();
  }

  /**
   * Asks for RGBA 8-8-8-8 with a 16-bit depth buffer and no stencil, and redraws continuously
   * because sprite positions depend only on time. The cast requires the background to be a
   * ColorDrawable; its color becomes the GL clear color.
   */
  public final void initRenderer() {
    setPreserveEGLContextOnPause(true);
    setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    setRenderer(new AnimationRenderer(createSprites(), ((ColorDrawable)getBackground()).getColor()));
    setRenderMode(RENDERMODE_CONTINUOUSLY);
  }

  /**
   * Each size is the pixel width of that sprite's frame images; scaled by density / 2, it is also
   * the sprite's on-screen edge.
   */
  public final static int[] sizes = new int[]{ 265, 265, 468, 468, 509, 509 };
  public final static double[] speeds = new double[]{ 1.63, 1.71, 2.72, 3.11, 4.28, 4.84 };

  public final static int[][] frameResources = new int[][] {
      new int[] { R.drawable.login_image_3_1_1, R.drawable.login_image_3_1_2 },
      new int[] { R.drawable.login_image_3_2_1 },
      new int[] { R.drawable.login_image_2_1_1, R.drawable.login_image_2_1_2 },
      new int[] { R.drawable.login_image_2_2_1, R.drawable.login_image_2_2_2 },
      new int[] { R.drawable.login_image_1_1_1, R.drawable.login_image_1_1_2 },
      new int[] { R.drawable.login_image_1_2_1, R.drawable.login_image_1_2_2 },
  };

  /**
   * Speed is in pixels per animation millisecond. At density 2, speedFactor is 0.008, so sprite 0
   * moves 1.63 * 0.008 ≈ 0.013 px/ms and is drawn 265 * 2 / 2 = 265 px wide. Phases of i * 1000
   * start the sprites at different frame counts, which also spreads their lanes.
   */
  public final Sprite[] createSprites() {
    int numSprites = frameResources.length;
    float density = getResources().getDisplayMetrics().density;
    double speedFactor = density * 0.004;
    Sprite[] sprites = new Sprite[numSprites];
    for (int i = 0; i < numSprites; i++) {
      int size = sizes[i];
      sprites[i] = new Sprite(speeds[i] * speedFactor, i * 1000, size, (float)size * density / 2, frameResources[i]);
    }
    return sprites;
  }

  /** Pseudo-random value in [0, 1) derived from 86^x mod 100003. */
  public static float randomOffset(int x) {
    final int prime = 100003;
    int a = 86;
    long v = a;
    int e = x;
    long m = prime;
    long res = 1;
    // Square-and-multiply: each set bit of e multiplies in the current power of 86, and v is
    // squared each round, all mod the prime. For x = 2 this gives res = 7396, about 0.074. x must
    // be non-negative, since e >>= 1 never reaches zero for a negative x.
    while(e != 0) {
      if ((e & 1) != 0) {
        res = (res * v) % m;
      }
      e >>= 1;
      v = (v * v) % m;
    }
    return (int)res / (float)prime;
  }

  /**
   * GL pointers read direct buffers in native byte order, at 4 bytes per float. Rewinding to
   * position 0 makes GL read from the first value rather than from where put stopped.
   */
  public static FloatBuffer toFloatBuffer(float[] data) {
    ByteBuffer bytes = ByteBuffer.allocateDirect(data.length * 4);
    bytes.order(ByteOrder.nativeOrder());
    FloatBuffer buffer = bytes.asFloatBuffer();
    buffer.put(data);
    buffer.position(0);
    return buffer;
  }

  public static class Sprite {

    public final double speed;
    public final int phase;
    public final int width;
    public final float size;

    public final int[] frameResources;

    public int[] textureIds;
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;

    public Sprite(double speed, int phase, int width, float size, int[] frameResources) {
      this.speed = speed;
      this.phase = phase;
      this.width = width;
      this.size = size;
      this.frameResources = frameResources;
    }

    /**
     * Must run on the GL thread before draw. Each frame is decoded into the shared auxBitmap via
     * inBitmap and uploaded as its own texture. Texture coordinates cover width pixels of the
     * bitmap, e.g. 265 / 512 ≈ 0.518, and t is flipped so the quad's bottom edge samples the
     * image's bottom rows.
     */
    public void loadTextures(GL10 gl, Resources resources, Bitmap auxBitmap) {
      final int numFrames = frameResources.length;
      textureIds = new int[numFrames];
      gl.glGenTextures(numFrames, textureIds, 0);

      for (int i = 0; i < numFrames; i++) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inBitmap = auxBitmap;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, frameResources[i], options);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
      }

      float texCoordX = (float) width / auxBitmap.getWidth();
      float texCoordY = (float) width / auxBitmap.getHeight();

      float size = this.size;

      float[] vertexCoords = new float[] {
          0, 0, 0,
          0, size, 0,
          size, 0, 0,
          size, size, 0
      };
      vertexBuffer = toFloatBuffer(vertexCoords);

      float[] textureCoords = new float[] {
          0, texCoordY,
          0, 0,
          texCoordX, texCoordY,
          texCoordX, 0
      };
      texCoordBuffer = toFloatBuffer(textureCoords);
    }

    /**
     * Each crossing spans distance = size + view width pixels, so the sprite enters fully off the
     * right edge and leaves fully off the left. Every finished crossing advances frame, which
     * picks the next texture and reseeds the lane. Example: size 265, width 1080 and offset 1300
     * give frame = phase and x = 1080 - 1300 = -220.
     */
    public void draw(GL10 gl, long currentAnimationTimeMillis, int width, int height, float alpha) {
      int distance = (int)size + width;
      double offset = currentAnimationTimeMillis * speed;
      int frame = phase + (int) (offset / distance);

      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[frame % textureIds.length]);
      // Blending takes the source as is (GL_ONE), so all four channels carry alpha to fade a
      // premultiplied color.
      gl.glColor4f(alpha, alpha, alpha, alpha);

      gl.glPushMatrix();

      // y spans -size/2 to height - size/2, centering the lane on a pseudo-random point of the
      // view height.
      gl.glTranslatef((float)(width - offset % distance), -size / 2 + randomOffset(frame) * height, 0);

      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.glFrontFace(GL10.GL_CW);
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

      gl.glPopMatrix();
    }

  }

  public class AnimationRenderer implements Renderer {

    public int viewWidth;
    public int viewHeight;

    public long frameCount = 0;
    public long startTimeMillis = 0;

    public final Sprite[] sprites;
    public final int backgroundColor;

    public AnimationRenderer(Sprite[] sprites, int backgroundColor) {
      this.sprites = sprites;
      this.backgroundColor = backgroundColor;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      gl.glEnable(GL10.GL_TEXTURE_2D);
      gl.glShadeModel(GL10.GL_SMOOTH);
      gl.glEnable(GL10.GL_BLEND);
      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      gl.glClearColor(
          Color.red(backgroundColor) / 255.0f,     Color.green(backgroundColor) / 255.0f,
          Color.blue(backgroundColor) / 255.0f,    Color.alpha(backgroundColor) / 255.0f);
      // A single 512x512 bitmap is the decode target for every frame, so the frames must fit
      // within it.
      Bitmap auxBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
      for (Sprite sprite : sprites) {
        sprite.loadTextures(gl, getResources(), auxBitmap);
      }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
      viewWidth = width;
      viewHeight = height;
      gl.glViewport(0, 0, width, height);
      gl.glMatrixMode(GL10.GL_PROJECTION);
      gl.glLoadIdentity();
      // Maps one unit to one pixel with the origin at the bottom-left, which draw's coordinates
      // assume.
      GLU.gluOrtho2D(gl, 0, width, 0, height);
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
      long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();

      // The second frame starts the fade-in clock and posts the background removal to the UI
      // thread, because this code runs on the GL thread. The first frame only clears the surface.
      if (++frameCount == 2) {
        startTimeMillis = currentAnimationTimeMillis;
        post(new Runnable() {
          @Override
          public void run() {
            clearBackground();
          }
        });
      }

      gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
      gl.glLoadIdentity();

      if (frameCount >= 2) {
        long delta = currentAnimationTimeMillis - startTimeMillis;
        // The fade-in is linear over 500 ms; 250 ms after start, alpha is 0.5.
        float alpha = delta < 500 ? delta / 500f : 1;

        for (Sprite sprite : sprites) {
          sprite.draw(gl, currentAnimationTimeMillis, viewWidth, viewHeight, alpha);
        }
      }
    }

    private void clearBackground() {
      LoginAnimationView.this.setBackground(null);
    }

  }

}
