/*
 * Wraps the object that DrawableManager.get() returns and gives it hooks that decide how the
 * AppCompat drawables listed here are tinted. One instance is made lazily under the class lock by
 * createInstance, and the hooks are installed at that moment. After that, getDrawable, getTintList
 * and clearCache on the instance are synchronized and pass straight to the delegate, which calls
 * back into the hooks. The static getColorFilter and tintDrawable forward to DrawableManager
 * without using the instance.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.widget.TintInfo;

import com.brirotix.R;

/**
 * Drawable 管理器｛该类公共 API 使用 synchronized 加锁｝，包含了获取某 ID 的 Drawable 的方法。
 * 创建实例的时候，为 DrawableManager 设置处理 tint 的 Hooks。
 */
public final class AppCompatDrawableManager {

    /**
     * 默认 PorterDuff.Mode 是 PorterDuff.Mode.SRC_IN。
     *
     * @return 默认的 PorterDuff.Mode.SRC_IN 模式
     */
    public static PorterDuff.Mode getDefaultMode() {
        return DEFAULT_MODE;
    }

    /**
     * Stays null until the first getInstance or createInstance call, and is assigned only inside
     * createInstance.
     */
    public static AppCompatDrawableManager sInstance;
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;

    /**
     * createInstance fills this right after construction; every instance method calls through it.
     */
    public DrawableManager delegate;

    /**
     * 获取默认单例 AppCompatDrawableManager 实例。
     *
     * @return AppCompatDrawableManager 实例
     */
    public static synchronized AppCompatDrawableManager getInstance() {
        // getInstance holds the class lock while createInstance takes that same lock again, which
        // Java allows, so the null check and the creation happen as one step.
        if (sInstance == null) {
            createInstance();
        }
        return sInstance;
    }

    /**
     * 根据 tint color 和 PorterDuff.Mode 创建一个 PorterDuffColorFilter。
     *
     * @param color tint color
     * @param mode  需要的 PorterDuff.Mode
     * @return PorterDuffColorFilter
     */
    public static synchronized PorterDuffColorFilter getColorFilter(final int color, final PorterDuff.Mode mode) {
        return DrawableManager.getPorterDuffColorFilter(color, mode);
    }

    /**
     * 初始化单例实例，然后创建 Hooks。
     */
    public static synchronized void createInstance() {
        // The second null check means a direct createInstance call after the instance exists
        // changes nothing and does not install the hooks twice.
        if (sInstance == null) {
            sInstance = new AppCompatDrawableManager();
            sInstance.delegate = DrawableManager.get();
            // The hooks go to the object from DrawableManager.get(), so they act on every drawable
            // it serves, not only on calls made through this wrapper.
            sInstance.delegate.setHooks(new DrawableManager.Hooks() {
                // These drawables get a colorControlNormal filter in tintDrawableIfNeeded.
                public final int[] tintLightResIds = {
                        R.drawable.abc_textfield_search_default_mtrl_alpha,
                        R.drawable.abc_textfield_default_mtrl_alpha,
                        R.drawable.abc_ab_share_pack_mtrl_alpha
                };

                // getTintListFor gives these the theme's colorControlNormal state list.
                public final int[] colorControlResIds = {
                        R.drawable.abc_ic_commit_search_api_mtrl_alpha,
                        R.drawable.abc_seekbar_tick_mark_material,
                        R.drawable.abc_ic_menu_share_mtrl_alpha,
                        R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                        R.drawable.abc_ic_menu_cut_mtrl_alpha,
                        R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                        R.drawable.abc_ic_menu_paste_mtrl_am_alpha
                };

                // These drawables get a colorControlActivated filter in tintDrawableIfNeeded.
                public final int[] activatedResIds = {
                        R.drawable.abc_textfield_activated_mtrl_alpha,
                        R.drawable.abc_textfield_search_activated_mtrl_alpha,
                        R.drawable.abc_cab_background_top_mtrl_alpha,
                        R.drawable.abc_text_cursor_material,
                        R.drawable.abc_text_select_handle_left_mtrl_dark,
                        R.drawable.abc_text_select_handle_middle_mtrl_dark,
                        R.drawable.abc_text_select_handle_right_mtrl_dark,
                        R.drawable.abc_text_select_handle_left_mtrl_light,
                        R.drawable.abc_text_select_handle_middle_mtrl_light,
                        R.drawable.abc_text_select_handle_right_mtrl_light
                };

                // These are tinted with colorBackground in MULTIPLY mode rather than SRC_IN.
                public final int[] multiplyResIds = {
                        R.drawable.abc_popup_background_mtrl_mult,
                        R.drawable.abc_cab_background_internal_bg,
                        R.drawable.abc_menu_hardkey_panel_mtrl_mult
                };

                // These get the abc_tint_default color list.
                public final int[] defaultResIds = {
                        R.drawable.abc_tab_indicator_material,
                        R.drawable.abc_textfield_search_material
                };

                // Check boxes and radio buttons, both plain and animated, get the
                // abc_tint_btn_checkable list.
                public final int[] checkableResIds = {
                        R.drawable.abc_btn_check_material,
                        R.drawable.abc_btn_radio_material,
                        R.drawable.abc_btn_check_material_anim,
                        R.drawable.abc_btn_radio_material_anim
                };

                @Override
                public boolean tintDrawableIfNeeded(Context context, int resId, Drawable drawable) {
                    // These are the defaults: SRC_IN mode, no colour attribute chosen, and an
                    // alpha of -1, which means the drawable's alpha is left alone.
                    PorterDuff.Mode tintMode = DEFAULT_MODE;
                    boolean colorAttrSet = false;
                    int colorAttr = 0;
                    int alpha = -1;

                    // Each array is a linear scan, and the first branch that matches wins. None of
                    // these ids appears in more than one array, so the order of the checks does
                    // not change the result.
                    if (contains(tintLightResIds, resId)) {
                        colorAttr = R.attr.colorControlNormal;
                        colorAttrSet = true;
                    } else if (contains(activatedResIds, resId)) {
                        colorAttr = R.attr.colorControlActivated;
                        colorAttrSet = true;
                    } else if (contains(multiplyResIds, resId)) {
                        colorAttr = android.R.attr.colorBackground;
                        colorAttrSet = true;
                        tintMode = PorterDuff.Mode.MULTIPLY;
                    } else if (resId == R.drawable.abc_list_divider_mtrl_alpha) {
                        colorAttr = android.R.attr.colorForeground;
                        colorAttrSet = true;
                        // 0.16 × 255 = 40.8, which rounds to 41, so the divider is drawn at about
                        // 16% opacity.
                        alpha = Math.round(0.16f * 255);
                    } else if (resId == R.drawable.abc_dialog_material_background) {
                        colorAttr = android.R.attr.colorBackground;
                        colorAttrSet = true;
                    }

                    if (colorAttrSet) {
                        // Mutating first gives the drawable its own state, so the filter does not
                        // spread to other drawables loaded from the same resource.
                        if (androidx.appcompat.widget.DrawableUtils.canSafelyMutateDrawable(drawable)) {
                            drawable = drawable.mutate();
                        }

                        final int color = ColorStateUtils.resolveColor(context, colorAttr);
                        // The filter comes from getColorFilter, so it is built through
                        // DrawableManager.getPorterDuffColorFilter from the resolved colour and
                        // the chosen mode.
                        drawable.setColorFilter(getColorFilter(color, tintMode));

                        if (alpha != -1) {
                            drawable.setAlpha(alpha);
                        }

                        // Returning true tells the caller a tint was applied. Any id not matched
                        // above returns false, and the drawable is left untouched.
                        return true;
                    }
                    return false;
                }

                @Override
                public PorterDuff.Mode getTintMode(int resId) {
                    // Only the switch thumb gets a mode, MULTIPLY. Every other id gets null, which
                    // leaves the choice of mode to the caller.
                    PorterDuff.Mode mode = null;

                    if (resId == R.drawable.abc_switch_thumb_material) {
                        mode = PorterDuff.Mode.MULTIPLY;
                    }
                    return mode;
                }

                @Override
                public Drawable createDrawableFallback(DrawableManager delegate, Context context, int resId) {
                    // The top background is built from the internal background and the top layer.
                    if (resId == R.drawable.abc_cab_background_top_material) {
                        // A LayerDrawable draws its layers in array order, so the internal
                        // background is drawn first with the top layer over it. Neither of the two
                        // ids requested here is abc_cab_background_top_material, so building them
                        // does not bring the code back to this branch.
                        return new LayerDrawable(new Drawable[]{
                                delegate.getDrawable(context, R.drawable.abc_cab_background_internal_bg),
                                delegate.getDrawable(context, R.drawable.abc_cab_background_top_mtrl_alpha)
                        });
                    }
                    // Null means this hook cannot build the id, and the caller has to load it some
                    // other way.
                    return null;
                }

                @Override
                public ColorStateList getTintListFor(Context context, int resId) {
                    // Single ids are checked before the arrays, so an id handled here returns
                    // early. The switch thumb and the three button kinds get a new ColorStateList
                    // built on each call, while the others come from ColorResourceCache.
                    if (resId == R.drawable.abc_edit_text_material) {
                        return ColorResourceCache.getColorStateList(context, R.color.abc_tint_edittext);
                    } else if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
                        return ColorResourceCache.getColorStateList(context, R.color.abc_tint_switch_track);
                    } else if (resId == R.drawable.abc_switch_thumb_material) {
                        return createSwitchTint(context);
                    } else if (resId == R.drawable.abc_btn_default_mtrl_shape) {
                        return createDefaultButtonTint(context);
                    } else if (resId == R.drawable.abc_btn_borderless_material) {
                        return createBorderlessButtonTint(context);
                    } else if (resId == R.drawable.abc_btn_colored_material) {
                        return createColoredButtonTint(context);
                    } else if (resId == R.drawable.abc_spinner_mtrl_am_alpha
                            || resId == R.drawable.abc_spinner_textfield_background_material) {
                        return ColorResourceCache.getColorStateList(context, R.color.abc_tint_spinner);
                    }
                    // Ids in colorControlResIds get the themed colorControlNormal list instead of
                    // a colour resource.
                    if (contains(colorControlResIds, resId)) {
                        return ColorStateUtils.resolveColorStateList(context, R.attr.colorControlNormal);
                    }
                    if (contains(defaultResIds, resId)) {
                        return ColorResourceCache.getColorStateList(context, R.color.abc_tint_default);
                    } else if (contains(checkableResIds, resId)) {
                        return ColorResourceCache.getColorStateList(context, R.color.abc_tint_btn_checkable);
                    } else if (resId == R.drawable.abc_seekbar_thumb_material) {
                        return ColorResourceCache.getColorStateList(context, R.color.abc_tint_seek_thumb);
                    }
                    // Null means this hook has no tint list for the id.
                    return null;
                }

                @Override
                public boolean tintLayerDrawable(Context context, int resId, Drawable drawable) {
                    // On the seek bar track, the background and the secondary progress use
                    // colorControlNormal and the progress uses colorControlActivated, all in
                    // SRC_IN mode.
                    if (resId == R.drawable.abc_seekbar_track_material) {
                        // The caller must pass the LayerDrawable inflated for this id, because any
                        // other type makes this cast throw a ClassCastException.
                        LayerDrawable ld = (LayerDrawable) drawable;
                        Drawable background = ld.findDrawableByLayerId(android.R.id.background);
                        applyTint(background, ColorStateUtils.resolveColor(context, R.attr.colorControlNormal),
                                DEFAULT_MODE);
                        applyTint(ld.findDrawableByLayerId(android.R.id.secondaryProgress),
                                ColorStateUtils.resolveColor(context, R.attr.colorControlNormal),
                                DEFAULT_MODE);
                        applyTint(ld.findDrawableByLayerId(android.R.id.progress),
                                ColorStateUtils.resolveColor(context, R.attr.colorControlActivated),
                                DEFAULT_MODE);
                        return true;
                    } else if (resId == R.drawable.abc_ratingbar_material
                            || resId == R.drawable.abc_ratingbar_indicator_material
                            || resId == R.drawable.abc_ratingbar_small_material) {
                        LayerDrawable ld = (LayerDrawable) drawable;
                        // On rating bars, the background uses the disabled form of
                        // colorControlNormal, while both progress layers use
                        // colorControlActivated.
                        applyTint(
                                ld.findDrawableByLayerId(android.R.id.background),
                                ColorStateUtils.getDisabledColor(context, R.attr.colorControlNormal),
                                DEFAULT_MODE);
                        applyTint(ld.findDrawableByLayerId(android.R.id.secondaryProgress),
                                ColorStateUtils.resolveColor(context, R.attr.colorControlActivated),
                                DEFAULT_MODE);
                        applyTint(
                                ld.findDrawableByLayerId(android.R.id.progress),
                                ColorStateUtils.resolveColor(context, R.attr.colorControlActivated),
                                DEFAULT_MODE);
                        return true;
                    }
                    // False tells the caller that this id is not a layered drawable handled here.
                    return false;
                }

                /**
                 * Convenience method to apply the given <var>tintMode</var> to the provided
                 * Drawable. Taking care to also mutate the drawable.
                 */
                public final void applyTint(Drawable drawable, int tint, PorterDuff.Mode tintMode) {
                    if (androidx.appcompat.widget.DrawableUtils.canSafelyMutateDrawable(drawable)) {
                        drawable = drawable.mutate();
                    }
                    // A null mode falls back to SRC_IN. The callers in this class always pass
                    // DEFAULT_MODE.
                    if (tintMode == null) {
                        tintMode = DEFAULT_MODE;
                    }
                    final PorterDuffColorFilter filter = getColorFilter(tint, tintMode);
                    drawable.setColorFilter(filter);
                }

                // A linear scan that returns true on the first equal id.
                public final boolean contains(int[] array, int value) {
                    for (int id : array) {
                        if (id == value) {
                            return true;
                        }
                    }
                    return false;
                }

                public final ColorStateList createDefaultButtonTint(Context context) {
                    return createButtonTint(context, ColorStateUtils.resolveColor(context, R.attr.colorButtonNormal));
                }

                public final ColorStateList createBorderlessButtonTint(Context context) {
                    // A background of 0 is fully transparent, so a borderless button is clear by
                    // default and shows only the highlight when it is pressed or focused.
                    return createButtonTint(context, 0);
                }

                public final ColorStateList createColoredButtonTint(Context context) {
                    return createButtonTint(context, ColorStateUtils.resolveColor(context, R.attr.colorAccent));
                }

                /**
                 * Creates a ColorStateList for a button, taking into account the value of
                 * {@code R.attr.colorButtonNormal}.
                 *
                 * @param context       The context.
                 * @param background    The background color used by the button in its normal state.
                 * @return A ColorStateList with a disabled, two highlighted and a default state.
                 */
                public final ColorStateList createButtonTint(final Context context, final int background) {
                    // ColorStateList uses the first entry whose state matches. That is why
                    // disabled comes first, pressed and focused come next, and EMPTY_STATE comes
                    // last to catch everything else.
                    final int[][] states = new int[4][];
                    final int[] colors = new int[4];
                    int i = 0;

                    final int colorControlHighlight = ColorStateUtils.resolveColor(context, R.attr.colorControlHighlight);
                    // The disabled colour always comes from colorButtonNormal, even for colored
                    // and borderless buttons whose normal background differs.
                    final int colorButtonNormal = ColorStateUtils.getDisabledColor(context, R.attr.colorButtonNormal);

                    // Disabled state
                    states[i] = ColorStateUtils.STATE_NOT_ENABLED;
                    colors[i] = colorButtonNormal;
                    i++;

                    states[i] = ColorStateUtils.STATE_PRESSED;
                    // The highlight is blended over the background. With background 0, this gives
                    // the highlight drawn over transparent.
                    colors[i] = ColorBlendUtils.compositeColors(colorControlHighlight, background);
                    i++;

                    states[i] = ColorStateUtils.STATE_FOCUSED;
                    colors[i] = ColorBlendUtils.compositeColors(colorControlHighlight, background);
                    i++;

                    // Default state
                    states[i] = ColorStateUtils.EMPTY_STATE;
                    colors[i] = background;
                    i++;

                    return new ColorStateList(states, colors);
                }

                /**
                 * Returns a ColorStateList for SwitchCompat's thumb, taking into account whether the
                 * suggested ColorStateList exists or not.
                 */
                public final ColorStateList createSwitchTint(Context context) {
                    // Three entries, checked in order: disabled, checked, then the EMPTY_STATE
                    // default.
                    final int[][] states = new int[3][];
                    final int[] colors = new int[3];
                    int i = 0;

                    final ColorStateList thumbColor = ColorStateUtils.resolveColorStateList(context, R.attr.colorSwitchThumbNormal);
                    // When the theme gives a stateful thumb list, its own disabled and default
                    // colours are used. Otherwise the disabled colour is worked out from
                    // colorSwitchThumbNormal.
                    if (thumbColor != null && thumbColor.isStateful()) {
                        // Colors are taken from the theme's thumb color state list.

                        // Disabled state
                        states[i] = ColorStateUtils.STATE_NOT_ENABLED;
                        // If no entry in the theme list matches the disabled state, the colour
                        // becomes 0, which is transparent.
                        colors[i] = thumbColor.getColorForState(states[i], 0);
                        i++;

                        states[i] = ColorStateUtils.STATE_CHECKED;
                        // The checked thumb uses colorControlActivated in both branches.
                        colors[i] = ColorStateUtils.resolveColor(context, R.attr.colorControlActivated);
                        i++;

                        // Default enabled state
                        states[i] = ColorStateUtils.EMPTY_STATE;
                        colors[i] = thumbColor.getDefaultColor();
                        i++;
                    } else {
                        // Colors are generated from the colorSwitchThumbNormal attribute.

                        // Disabled state
                        states[i] = ColorStateUtils.STATE_NOT_ENABLED;
                        colors[i] = ColorStateUtils.getDisabledColor(context, R.attr.colorSwitchThumbNormal);
                        i++;

                        states[i] = ColorStateUtils.STATE_CHECKED;
                        colors[i] = ColorStateUtils.resolveColor(context, R.attr.colorControlActivated);
                        i++;

                        // Default enabled state
                        states[i] = ColorStateUtils.EMPTY_STATE;
                        colors[i] = ColorStateUtils.resolveColor(context, R.attr.colorSwitchThumbNormal);
                        i++;
                    }

                    return new ColorStateList(states, colors);
                }
            });
        }
    }

    /**
     * 设置 TintInfo 里的 tint 到指定的 Drawable。
     *
     * @param drawable Drawable
     * @param tint     TintInfo
     * @param state    Drawable 状态
     */
    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        // This forwards to DrawableManager without taking any lock, unlike getColorFilter and the
        // instance methods.
        DrawableManager.tintDrawable(drawable, tint, state);
    }

    /**
     * 根据给定的 resId 获取 Drawable 实例。
     *
     * @param context Context
     * @param resId   资源 ID
     * @return Drawable 实例
     */
    public synchronized Drawable getDrawable(final Context context, final int resId) {
        // Synchronized on the instance, so calls made through this wrapper reach the delegate one
        // at a time.
        return delegate.getDrawable(context, resId);
    }

    /**
     * 根据给定的 resId 获取 Drawable 实例。
     *
     * @param context    Context
     * @param resId      资源 ID
     * @param failIfNotKnown 传给 DrawableManager 的标志
     * @return Drawable 实例
     */
    public synchronized Drawable getDrawableWithTint(Context context, int resId, boolean failIfNotKnown) {
        // The flag is passed to DrawableManager as it is, and its effect is decided there.
        return delegate.getDrawable(context, resId, failIfNotKnown);
    }

    /**
     * 获取给定 resId 和 Context 的 ColorStateList 实例。
     *
     * @param context Context
     * @param resId   资源 ID
     * @return ColorStateList 实例
     */
    public synchronized ColorStateList getTintList(Context context, int resId) {
        // The delegate can call back into getTintListFor in the hooks to produce this list.
        return delegate.getTintList(context, resId);
    }

    /**
     * 清空当前 Context 的 Drawable 缓存。
     *
     * @param context Context
     */
    public synchronized void clearCache(Context context) {
        // Only the cache kept for this Context is cleared, as DrawableManager decides.
        delegate.clearCache(context);
    }

}
