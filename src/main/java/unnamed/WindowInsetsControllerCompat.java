/*
 * Shows, hides and restyles system bars and the soft keyboard across API levels: every public
 * method forwards to one Impl picked at construction from SDK_INT. Impl30 drives the platform
 * WindowInsetsController, while Impl26 and Impl23 (through Impl20) toggle decor view system UI
 * visibility bits and window flags. In both paths the ime type bit 8 goes to a
 * SoftwareKeyboardController instead. The deprecated getInstance builds an Impl30 with no Window,
 * so its appearance setters update only the controller.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {

    /**
     * Base methods throw NullPointerException via `throw null`, so each subclass must override
     * what it supports; only setAppearanceLightNavigationBars defaults to a no-op, which Impl23
     * inherits below API 26.
     */
    private static class Impl {
        void hide(int types) {
            throw null;
        }

        public boolean isAppearanceLightStatusBars() {
            throw null;
        }

        public void setAppearanceLightStatusBars(boolean isLight) {
            throw null;
        }

        public void setAppearanceLightNavigationBars(boolean isLight) {
        }

        void setSystemBarsBehavior(int behavior) {
            throw null;
        }

        void show(int types) {
            throw null;
        }
    }

    private static class Impl30 extends Impl {
        /**
         * Null when built from a bare controller; set only by the Window constructor, and it
         * guards every legacy flag update below.
         */
        protected Window window;

        Impl30(WindowInsetsController insetsController, WindowInsetsControllerCompat compat2, SoftwareKeyboardController callback) {
            this.controller = insetsController;
            this.compat = compat2;
            this.callback = callback;
        }

        @Override // unnamed.WindowInsetsControllerCompat.Impl
        public boolean isAppearanceLightStatusBars() {
            // A zero mask changes no appearance bits before the read; bit 8 is
            // APPEARANCE_LIGHT_STATUS_BARS.
            this.controller.setSystemBarsAppearance(0, 0);
            return (this.controller.getSystemBarsAppearance() & 8) != 0;
        }

        /**
         * When a window exists, mirrors the state in the decor view's
         * SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR (16), then sets or clears
         * APPEARANCE_LIGHT_NAVIGATION_BARS (also 16) using that bit as the mask.
         */
        @Override // unnamed.WindowInsetsControllerCompat.Impl
        public void setAppearanceLightNavigationBars(boolean isLight) {
            if (isLight) {
                if (this.window != null) {
                    setSystemUiFlag(16);
                }
                this.controller.setSystemBarsAppearance(16, 16);
            } else {
                if (this.window != null) {
                    clearSystemUiFlag(16);
                }
                this.controller.setSystemBarsAppearance(0, 16);
            }
        }

        /**
         * Same pattern for the status bar: legacy flag 8192 on the decor view, appearance bit 8 on
         * the controller.
         */
        @Override // unnamed.WindowInsetsControllerCompat.Impl
        public void setAppearanceLightStatusBars(boolean isLight) {
            if (isLight) {
                if (this.window != null) {
                    setSystemUiFlag(8192);
                }
                this.controller.setSystemBarsAppearance(8, 8);
            } else {
                if (this.window != null) {
                    clearSystemUiFlag(8192);
                }
                this.controller.setSystemBarsAppearance(0, 8);
            }
        }

        @Override // unnamed.WindowInsetsControllerCompat.Impl
        void hide(int types) {
            // Bit 8 (ime) goes to the keyboard controller and is masked off with & -9; e.g. types
            // 9 calls callback.hide() and then controller.hide(1).
            if ((types & 8) != 0) {
                this.callback.hide();
            }
            this.controller.hide(types & -9);
        }

        @Override // unnamed.WindowInsetsControllerCompat.Impl
        void setSystemBarsBehavior(int behavior) {
            this.controller.setSystemBarsBehavior(behavior);
        }

        @Override // unnamed.WindowInsetsControllerCompat.Impl
        void show(int types) {
            if ((types & 8) != 0) {
                this.callback.show();
            }
            this.controller.show(types & -9);
        }

        protected void clearSystemUiFlag(int flags) {
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility((~flags) & decorView.getSystemUiVisibility());
        }

        protected void setSystemUiFlag(int flags) {
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility(flags | decorView.getSystemUiVisibility());
        }

        private final SimpleMap<Object, WindowInsetsController.OnControllableInsetsChangedListener> listeners = new SimpleMap<>();
        final WindowInsetsController controller;
        final WindowInsetsControllerCompat compat;
        final SoftwareKeyboardController callback;

        Impl30(Window window2, WindowInsetsControllerCompat compat2, SoftwareKeyboardController callback2) {
            this(window2.getInsetsController(), compat2, callback2);
            this.window = window2;
        }
    }

    private static class Impl20 extends Impl {
        protected final Window window;
        private final SoftwareKeyboardController callback;

        Impl20(Window window2, SoftwareKeyboardController callback2) {
            this.window = window2;
            this.callback = callback2;
        }

        /**
         * Status bars (1) set SYSTEM_UI_FLAG_FULLSCREEN (4), navigation bars (2) set
         * SYSTEM_UI_FLAG_HIDE_NAVIGATION (2), and ime (8) hides the keyboard; other type bits are
         * ignored.
         */
        private void hideFlag(int flag) {
            if (flag != 1) {
                if (flag != 2) {
                    if (flag == 8) {
                        this.callback.hide();
                        return;
                    }
                    return;
                }
                setSystemUiFlag(2);
                return;
            }
            setSystemUiFlag(4);
        }

        /**
         * Mirror of hideFlag, except that showing status bars also clears the window's
         * FLAG_FULLSCREEN (1024).
         */
        private void showFlag(int flag) {
            if (flag != 1) {
                if (flag != 2) {
                    if (flag == 8) {
                        this.callback.show();
                        return;
                    }
                    return;
                }
                clearSystemUiFlag(2);
                return;
            }
            clearSystemUiFlag(4);
            clearWindowFlag(1024);
        }

        @Override // unnamed.WindowInsetsControllerCompat.Impl
        void hide(int types) {
            // Tests each single bit from 1 up to 256 so every requested type is handled on its
            // own; e.g. types 3 calls hideFlag(1) then hideFlag(2), and bits above 256 are never
            // seen.
            for (int i = 1; i <= 256; i = i << 1) {
                if ((types & i) != 0) {
                    hideFlag(i);
                }
            }
        }

        /**
         * Behavior 0 clears both SYSTEM_UI_FLAG_IMMERSIVE (2048) and IMMERSIVE_STICKY (4096), 1
         * keeps only immersive, and 2 keeps only sticky; each branch clears the other bit so this
         * method never leaves both set, and other values change nothing.
         */
        @Override // unnamed.WindowInsetsControllerCompat.Impl
        void setSystemBarsBehavior(int behavior) {
            if (behavior == 0) {
                clearSystemUiFlag(6144);
            } else if (behavior == 1) {
                clearSystemUiFlag(4096);
                setSystemUiFlag(2048);
            } else if (behavior == 2) {
                clearSystemUiFlag(2048);
                setSystemUiFlag(4096);
            }
        }

        @Override // unnamed.WindowInsetsControllerCompat.Impl
        void show(int types) {
            for (int i = 1; i <= 256; i = i << 1) {
                if ((types & i) != 0) {
                    showFlag(i);
                }
            }
        }

        protected void addWindowFlag(int flags) {
            this.window.addFlags(flags);
        }

        /**
         * ANDs with the complement so only the given bits change; visibility 0x2006 with flags 4
         * becomes 0x2002.
         */
        protected void clearSystemUiFlag(int flags) {
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility((~flags) & decorView.getSystemUiVisibility());
        }

        protected void clearWindowFlag(int flags) {
            this.window.clearFlags(flags);
        }

        protected void setSystemUiFlag(int flags) {
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility(flags | decorView.getSystemUiVisibility());
        }
    }

    private static class Impl23 extends Impl20 {

        Impl23(Window window, SoftwareKeyboardController callback) {
            super(window, callback);
        }

        @Override // unnamed.WindowInsetsControllerCompat.Impl
        public boolean isAppearanceLightStatusBars() {
            // Reads the legacy SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (8192) bit from the decor view.
            return (this.window.getDecorView().getSystemUiVisibility() & 8192) != 0;
        }

        @Override // unnamed.WindowInsetsControllerCompat.Impl
        public void setAppearanceLightStatusBars(boolean isLight) {
            // Light status icons take effect only when the window draws system bar backgrounds and
            // is not translucent, so FLAG_TRANSLUCENT_STATUS is cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS (Integer.MIN_VALUE) added before the bit is set;
            // going dark only clears the bit and leaves the window flags as they are.
            if (isLight) {
                clearWindowFlag(67108864);
                addWindowFlag(Integer.MIN_VALUE);
                setSystemUiFlag(8192);
                return;
            }
            clearSystemUiFlag(8192);
        }
    }

    private static class Impl26 extends Impl23 {
        Impl26(Window window, SoftwareKeyboardController callback) {
            super(window, callback);
        }

        /**
         * Same sequence for the navigation bar, clearing FLAG_TRANSLUCENT_NAVIGATION and setting
         * SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR (16).
         */
        @Override // unnamed.WindowInsetsControllerCompat.Impl
        public void setAppearanceLightNavigationBars(boolean isLight) {
            if (isLight) {
                clearWindowFlag(134217728);
                addWindowFlag(Integer.MIN_VALUE);
                setSystemUiFlag(16);
                return;
            }
            clearSystemUiFlag(16);
        }
    }

    /**
     * Window-less path: Impl30.window stays null and the keyboard controller is built from the
     * insets controller.
     */
    @Deprecated
    private WindowInsetsControllerCompat(WindowInsetsController insetsController) {
        this.impl = new Impl30(insetsController, this, new SoftwareKeyboardController(insetsController));
    }

    @Deprecated
    public static WindowInsetsControllerCompat getInstance(WindowInsetsController insetsController) {
        return new WindowInsetsControllerCompat(insetsController);
    }

    public void hide(int types) {
        this.impl.hide(types);
    }

    public boolean isAppearanceLightStatusBars() {
        return this.impl.isAppearanceLightStatusBars();
    }

    public void setAppearanceLightStatusBars(boolean isLight) {
        this.impl.setAppearanceLightStatusBars(isLight);
    }

    public void setAppearanceLightNavigationBars(boolean isLight) {
        this.impl.setAppearanceLightNavigationBars(isLight);
    }

    public void setSystemBarsBehavior(int behavior) {
        this.impl.setSystemBarsBehavior(behavior);
    }

    public void show(int types) {
        this.impl.show(types);
    }

    private final Impl impl;

    /**
     * Picks Impl30 from API 30, Impl26 from API 26, and Impl23 for anything lower; the view backs
     * the keyboard controller.
     */
    public WindowInsetsControllerCompat(Window window, View view) {
        Impl impl2;
        SoftwareKeyboardController callback2 = new SoftwareKeyboardController(view);
        if (Build.VERSION.SDK_INT >= 30) {
            impl2 = new Impl30(window, this, callback2);
        } else if (Build.VERSION.SDK_INT >= 26) {
            impl2 = new Impl26(window, callback2);
        } else {
            impl2 = new Impl23(window, callback2);
        }
        this.impl = impl2;
    }
}
