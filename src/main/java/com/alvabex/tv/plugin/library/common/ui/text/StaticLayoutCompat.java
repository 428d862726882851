/*
 * Builds StaticLayout objects through a 13-argument constructor that also takes a maximum line
 * count, found by reflection once and cached in static fields. ensureInitialized resolves the
 * text-direction heuristic type and its FIRSTSTRONG_LTR value, then looks up and opens the
 * constructor. createStaticLayout calls ensureInitialized first, fills one shared argument array
 * and invokes the cached constructor. Both methods are synchronized on the class, which keeps
 * threads from overwriting each other's entries in that shared array.
 */
package com.alvabex.tv.plugin.library.common.ui.text;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import java.lang.reflect.Constructor;

/**
 * 通过反射调用带最大行数参数的StaticLayout构造函数
 */
public class StaticLayoutCompat {

  /**
   * The cached 13-parameter constructor; it stays null if the lookup in ensureInitialized fails.
   */
  private static Constructor<StaticLayout> layoutConstructor;
  /**
   * Argument buffer reused by every createStaticLayout call; each call overwrites all 13 slots
   * before invoking the constructor.
   */
  private static Object[] constructorArgs;
  /**
   * Passed in slot 6 of every call, so all layouts built here use first-strong direction detection
   * with left-to-right as the fallback.
   */
  private static Object firstStrongLtrHeuristic;
  /**
   * Set in the finally block whether setup succeeded or threw, so the lookup runs at most once per
   * class load.
   */
  private  static boolean initialized;

  public static synchronized void ensureInitialized() {
    if (initialized) {
      return;
    }

    try {
      Class<?> styleClass;
      // On API 18 and later the heuristic types are referenced directly; on older releases they
      // are loaded by name and the static field is read reflectively (the receiver passed to get
      // is ignored for a static field).
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        styleClass = TextDirectionHeuristic.class;
        firstStrongLtrHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
      } else {
        ClassLoader loader = StaticLayoutCompat.class.getClassLoader();
        styleClass = loader.loadClass("android.text.TextDirectionHeuristic");
        Class<?> textDirClass = loader.loadClass("android.text.TextDirectionHeuristics");
        firstStrongLtrHeuristic = textDirClass.getField("FIRSTSTRONG_LTR").get(textDirClass);
      }
      // The order must match the constructor signature and the slot indexes used in
      // createStaticLayout: text, start, end, paint, width, alignment, heuristic, spacing
      // multiplier, spacing add, include padding, ellipsize mode, ellipsized width, max lines.
      Class<?>[] parameterTypes = new Class<?>[]{
              CharSequence.class, int.class, int.class, TextPaint.class, int.class,
              Layout.Alignment.class, styleClass, float.class, float.class,
              boolean.class, TextUtils.TruncateAt.class, int.class, int.class
      };
      //noinspection JavaReflectionMemberAccess
      layoutConstructor = StaticLayout.class.getDeclaredConstructor(parameterTypes);
      // Lets newInstance reach the constructor even if it is not public.
      layoutConstructor.setAccessible(true);
      // Sized from parameterTypes, so slots 0 to 12 line up one-to-one with the parameter list.
      constructorArgs = new Object[parameterTypes.length];

    } catch (NoSuchMethodException e) {
      if (Logger.debug()) {
        Logger.d("SimpleTextView", "StaticLayout constructor with max lines not found.", e);
      }
      // Each lookup failure is logged only in debug mode and rethrown as IllegalStateException
      // carrying the original exception's text.
      throw new IllegalStateException("SimpleTextView Error ensureInitialized StaticLayout " +
                                      "with NoSuchMethodException-" + e);
    } catch (ClassNotFoundException e) {
      if (Logger.debug()) {
        Logger.d("SimpleTextView", "TextDirectionHeuristic class not found.", e);
      }
      throw new IllegalStateException("SimpleTextView Error ensureInitialized StaticLayout " +
                                      "with ClassNotFoundException-" + e);
    } catch (NoSuchFieldException e) {
      if (Logger.debug()) {
        Logger.d("SimpleTextView", "TextDirectionHeuristics.FIRSTSTRONG_LTR not found.", e);
      }
      throw new IllegalStateException("SimpleTextView Error ensureInitialized StaticLayout " +
                                      "with NoSuchFieldException-" + e);
    } catch (IllegalAccessException e) {
      if (Logger.debug()) {
        Logger.d("SimpleTextView", "TextDirectionHeuristics.FIRSTSTRONG_LTR not accessible.", e);
      }
      throw new IllegalStateException("SimpleTextView Error ensureInitialized StaticLayout " +
                                      "with IllegalAccessException-" + e);
    } finally {
      // This also runs after a failure. Later ensureInitialized calls then return at once with
      // layoutConstructor and constructorArgs still null, so createStaticLayout fails inside its
      // try block and throws IllegalStateException instead of retrying the lookup.
      initialized = true;
    }
  }

  public static synchronized StaticLayout createStaticLayout(CharSequence src, int bufStart,
                                                             int bufEnd, TextPaint paint, int outerWidth, Layout.Alignment align,
                                                             float spacingmult, float spacingadd, boolean includepad,
                                                             TextUtils.TruncateAt ellipsize, int ellipsizedWidth, int maxLines) {
    // Must run before the array is touched, because constructorArgs is only allocated during
    // initialization.
    ensureInitialized();
    try {
      // Primitive arguments are autoboxed here; newInstance unwraps them to the int, float and
      // boolean parameters declared at the matching slots.
      constructorArgs[0] = src;
      constructorArgs[1] = bufStart;
      constructorArgs[2] = bufEnd;
      constructorArgs[3] = paint;
      constructorArgs[4] = outerWidth;
      constructorArgs[5] = align;
      constructorArgs[6] = firstStrongLtrHeuristic;
      constructorArgs[7] = spacingmult;
      constructorArgs[8] = spacingadd;
      constructorArgs[9] = includepad;
      constructorArgs[10] = ellipsize;
      constructorArgs[11] = ellipsizedWidth;
      constructorArgs[12] = maxLines;

      // Any reflective failure, including an exception thrown by the constructor itself, is turned
      // into IllegalStateException below; only the exception's text is kept, not the exception as
      // a cause.
      return layoutConstructor.newInstance(constructorArgs);
    } catch (Exception e) {
      throw new IllegalStateException("SimpleTextView Error creating StaticLayout with " +
                                      "max lines- " + e);
    }
  }
}
