package com.calvitia.lyricalvm.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.calvitia.lyricalvm.activity.SWI_MyApplication;

/**
 * Transition masks. Each effect draws one opaque shape on a transparent video-sized bitmap; the
 * shape grows from nothing at frame 0 to the whole frame at ANIMATED_FRAME - 1, and where it is
 * opaque the next image shows.
 */
public class SWI_FinalMaskBitmap3D {

    /**
     * Frames per transition. With the 8 repeats of the last frame this gives 30 frames per image,
     * one second at the maker's -r 30.
     */
    public static final int ANIMATED_FRAME = 22;

    /**
     * The masks depend only on the frame, so there is no per-transition state to reset.
     */
    public static void reinitRect() {
    }

    public enum EFFECT {
        PIN_WHEEL {
            @Override
            void shape(Path path, float w, float h, float p) {
                float r = radius(w, h);
                RectF oval = new RectF(w / 2 - r, h / 2 - r, w / 2 + r, h / 2 + r);
                for (int i = 0; i < 4; i++) {
                    path.moveTo(w / 2, h / 2);
                    path.arcTo(oval, i * 90 - 90, 90 * p);
                    path.close();
                }
            }
        },
        HORIZONTAL_COLUMN_DOWNMASK {
            @Override
            void shape(Path path, float w, float h, float p) {
                float bh = h / 8;
                for (int i = 0; i < 8; i++) {
                    path.addRect(0, i * bh, w, i * bh + bh * p, Path.Direction.CW);
                }
            }
        },
        ECLIPSE_IN {
            @Override
            void shape(Path path, float w, float h, float p) {
                // An ellipse with radii sqrt(2) times the half sizes passes through the corners.
                path.addOval(box(w, h, 1.42f * p, 1.42f * p), Path.Direction.CW);
            }
        },
        LEAF {
            @Override
            void shape(Path path, float w, float h, float p) {
                // Eased so the whole leaf is visible before it outgrows the frame.
                float r = radius(w, h) * p * p;
                path.moveTo(w / 2, h / 2 - 2 * r);
                path.quadTo(w / 2 + 3 * r, h / 2, w / 2, h / 2 + 2 * r);
                path.quadTo(w / 2 - 3 * r, h / 2, w / 2, h / 2 - 2 * r);
                path.close();
                Matrix m = new Matrix();
                m.setRotate(45, w / 2, h / 2);
                path.transform(m);
            }
        },
        FOUR_TRIANGLE {
            @Override
            void shape(Path path, float w, float h, float p) {
                poly(path, 0, 0, w, 0, w / 2, h / 2 * p);
                poly(path, 0, h, w, h, w / 2, h - h / 2 * p);
                poly(path, 0, 0, 0, h, w / 2 * p, h / 2);
                poly(path, w, 0, w, h, w - w / 2 * p, h / 2);
            }
        },
        CROSS_IN {
            @Override
            void shape(Path path, float w, float h, float p) {
                float q = Math.min(1f, 2 * p);
                path.addRect(box(w, h, p, q), Path.Direction.CW);
                path.addRect(box(w, h, q, p), Path.Direction.CW);
            }
        },
        OPEN_DOOR {
            @Override
            void shape(Path path, float w, float h, float p) {
                path.addRect(box(w, h, p, 1), Path.Direction.CW);
            }
        },
        CROSS_OUT {
            @Override
            void shape(Path path, float w, float h, float p) {
                float a = w / 2 * p, b = h / 2 * p;
                path.addRect(0, 0, a, b, Path.Direction.CW);
                path.addRect(w - a, 0, w, b, Path.Direction.CW);
                path.addRect(0, h - b, a, h, Path.Direction.CW);
                path.addRect(w - a, h - b, w, h, Path.Direction.CW);
            }
        },
        VERTICAL_COLUMN_DOWNMASK {
            @Override
            void shape(Path path, float w, float h, float p) {
                // Six columns, each starting a little after the one on its left.
                float cw = w / 6;
                for (int i = 0; i < 6; i++) {
                    float q = Math.max(0f, Math.min(1f, p * 1.75f - 0.15f * i));
                    path.addRect(i * cw, 0, i * cw + cw, h * q, Path.Direction.CW);
                }
            }
        },
        CIRCLE_IN {
            @Override
            void shape(Path path, float w, float h, float p) {
                path.addCircle(w / 2, h / 2, radius(w, h) * p, Path.Direction.CW);
            }
        },
        CIRCLE_OUT {
            @Override
            void shape(Path path, float w, float h, float p) {
                path.addCircle(w / 2, h / 2, radius(w, h) * (1 - p), Path.Direction.CW);
                invert(path, w, h);
            }
        },
        CIRCLE_LEFT_BOTTOM {
            @Override
            void shape(Path path, float w, float h, float p) {
                path.addCircle(0, h, 2 * radius(w, h) * p, Path.Direction.CW);
            }
        },
        CIRCLE_RIGHT_BOTTOM {
            @Override
            void shape(Path path, float w, float h, float p) {
                path.addCircle(w, h, 2 * radius(w, h) * p, Path.Direction.CW);
            }
        },
        CIRCLE_LEFT_TOP {
            @Override
            void shape(Path path, float w, float h, float p) {
                path.addCircle(0, 0, 2 * radius(w, h) * p, Path.Direction.CW);
            }
        },
        CIRCLE_RIGHT_TOP {
            @Override
            void shape(Path path, float w, float h, float p) {
                path.addCircle(w, 0, 2 * radius(w, h) * p, Path.Direction.CW);
            }
        },
        DIAMOND_IN {
            @Override
            void shape(Path path, float w, float h, float p) {
                diamond(path, w, h, p);
            }
        },
        DIAMOND_OUT {
            @Override
            void shape(Path path, float w, float h, float p) {
                diamond(path, w, h, 1 - p);
                invert(path, w, h);
            }
        },
        VERTICAL_RECT {
            @Override
            void shape(Path path, float w, float h, float p) {
                float bw = w / 6;
                for (int i = 0; i < 6; i++) {
                    path.addRect(i * bw + bw / 2 * (1 - p), 0, i * bw + bw / 2 * (1 + p), h, Path.Direction.CW);
                }
            }
        },
        SKEW_LEFT_MEARGE {
            @Override
            void shape(Path path, float w, float h, float p) {
                merge(path, w, h, p);
            }
        },
        SKEW_RIGHT_MEARGE {
            @Override
            void shape(Path path, float w, float h, float p) {
                merge(path, w, h, p);
                mirror(path, w, h);
            }
        },
        SKEW_LEFT_SPLIT {
            @Override
            void shape(Path path, float w, float h, float p) {
                split(path, w, h, p);
            }
        },
        SKEW_RIGHT_SPLIT {
            @Override
            void shape(Path path, float w, float h, float p) {
                split(path, w, h, p);
                mirror(path, w, h);
            }
        },
        SQUARE_IN {
            @Override
            void shape(Path path, float w, float h, float p) {
                square(path, w, h, p);
            }
        },
        SQUARE_OUT {
            @Override
            void shape(Path path, float w, float h, float p) {
                square(path, w, h, 1 - p);
                invert(path, w, h);
            }
        };

        /**
         * Adds the opaque area for progress p, from 0 at the first frame to 1 at the last.
         */
        abstract void shape(Path path, float w, float h, float p);

        public void initBitmaps(Bitmap first, Bitmap second) {
        }

        /**
         * Returns a new mutable VIDEO_WIDTH x VIDEO_HEIGHT bitmap, transparent except the shape.
         */
        public Bitmap getMask(Bitmap first, Bitmap second, int frame) {
            int w = SWI_MyApplication.VIDEO_WIDTH;
            int h = SWI_MyApplication.VIDEO_HEIGHT;
            Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Path path = new Path();
            shape(path, w, h, Math.max(0f, Math.min(1f, frame / (ANIMATED_FRAME - 1f))));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            new Canvas(mask).drawPath(path, paint);
            return mask;
        }
    }

    /** Half the diagonal: a circle of this radius at the centre covers the frame. */
    static float radius(float w, float h) {
        return (float) Math.hypot(w, h) / 2;
    }

    /** A rectangle at the centre whose half sizes are fx and fy times half the frame's. */
    static RectF box(float w, float h, float fx, float fy) {
        return new RectF(w / 2 - w / 2 * fx, h / 2 - h / 2 * fy, w / 2 + w / 2 * fx, h / 2 + h / 2 * fy);
    }

    static void poly(Path path, float... xy) {
        path.moveTo(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            path.lineTo(xy[i], xy[i + 1]);
        }
        path.close();
    }

    /** At p = 1 the rhombus's sides pass through the frame's corners. */
    static void diamond(Path path, float w, float h, float p) {
        poly(path, w / 2, h / 2 - h * p, w / 2 + w * p, h / 2, w / 2, h / 2 + h * p, w / 2 - w * p, h / 2);
    }

    static void square(Path path, float w, float h, float p) {
        float a = Math.max(w, h) / 2 * p;
        path.addRect(w / 2 - a, h / 2 - a, w / 2 + a, h / 2 + a, Path.Direction.CW);
    }

    /** A band from the left edge whose slanted right edge sweeps from off-screen to past the right. */
    static void merge(Path path, float w, float h, float p) {
        float s = w * 0.3f;
        float x = -s + p * (w + s);
        poly(path, 0, 0, x + s, 0, x, h, 0, h);
    }

    /** A slanted band around the line through the centre, widening until it covers the frame. */
    static void split(Path path, float w, float h, float p) {
        float s = w * 0.3f;
        float d = p * (w / 2 + s);
        poly(path, w / 2 + s - d, 0, w / 2 + s + d, 0, w / 2 - s + d, h, w / 2 - s - d, h);
    }

    /** Fills the frame outside the shapes already added (the shapes become holes). */
    static void invert(Path path, float w, float h) {
        path.addRect(0, 0, w, h, Path.Direction.CW);
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    static void mirror(Path path, float w, float h) {
        Matrix m = new Matrix();
        m.setScale(-1, 1, w / 2, h / 2);
        path.transform(m);
    }
}
