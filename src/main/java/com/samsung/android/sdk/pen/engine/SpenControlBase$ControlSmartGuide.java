/*
 * Snaps a selection rectangle to the edges and centers of other object rectangles while it is
 * moved or resized, and records dashed guide lines that show each snap. The owner supplies the
 * targets with setRectList, the rotation with setRotateAngle and the touch manager with
 * setControlTouchManager; the touch manager must be set before setControlPivot and before any
 * check or draw. checkAlignment, or checkAlignmentWithFlip for a mirrored rect, converts the rect
 * to absolute coordinates and tests it against every target. It adjusts the rect in place and
 * stores guide endpoints and flags in shared fields. drawSmartGuide then draws the flagged guides,
 * converting them back through the same touch manager, and reset clears the flags.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class SpenControlBase$ControlSmartGuide {
   private static final int SMART_GUIDE_PAINT_WIDTH = 1;
   private static final int SMART_GUIDE_PAINT_COLOR = -4408132;
   private static final float SMART_GUIDE_THRESHOLD = 3.5F;
   private static final float SMART_GUIDE_EXTEND_LINE = 10.0F;
   /**
    * Snap distance in absolute units. An edge snaps only when it is strictly closer than this to a
    * target edge, so at scale 2 a gap of 6.9 snaps and a gap of 7 does not.
    */
   private final float mThreshold;
   /**
    * Length added to both ends of each guide after a check, so the guide extends past the
    * outermost rectangle it spans.
    */
   private final float mExtendLine;
   /**
    * Set when the vertical centers of the rotated box and a target match. The guide for this flag
    * is a horizontal line through the shared center, held in mAlignCenterXStart and
    * mAlignCenterXEnd.
    */
   private boolean mIsAlignCenterX = false;
   /**
    * Set when the horizontal centers match; the guide for this flag is a vertical line.
    */
   private boolean mIsAlignCenterY = false;
   /**
    * Each edge flag is set when the rotated box's edge of that name lies within the threshold of
    * either the same edge or the opposite edge of a target.
    */
   private boolean mIsAlignLeft = false;
   private boolean mIsAlignRight = false;
   private boolean mIsAlignTop = false;
   private boolean mIsAlignBottom = false;
   /**
    * Guide endpoints in absolute coordinates. Each check writes into these objects rather than
    * replacing them, and drawSmartGuide converts them to view coordinates.
    */
   private PointF mAlignCenterXStart = null;
   private PointF mAlignCenterXEnd = null;
   private PointF mAlignCenterYStart = null;
   private PointF mAlignCenterYEnd = null;
   private PointF mAlignLeftStart = null;
   private PointF mAlignLeftEnd = null;
   private PointF mAlignRightStart = null;
   private PointF mAlignRightEnd = null;
   private PointF mAlignTopStart = null;
   private PointF mAlignTopEnd = null;
   private PointF mAlignBottomStart = null;
   private PointF mAlignBottomEnd = null;
   /**
    * Target rectangles in absolute coordinates. The checks compare them against the rotated
    * bounding box of the control.
    */
   private ArrayList<RectF> mObjectRectList = null;
   /**
    * Handle being dragged. The flip remapping and the corner logic place zones 1, 2 and 3 along
    * the top, 4 and 5 at the left and right middles, and 6, 7 and 8 along the bottom; 9 and 10
    * move the whole rect.
    */
   private int mTouchZoneType;
   private Paint mPaint = null;
   /**
    * When true, the checks translate the whole rect instead of moving one handle, and
    * getRotatedRect recenters the pivot on the rect.
    */
   private boolean mIsMove = false;
   private float mRotateAngle = 0.0F;
   /**
    * Rotation pivot in absolute coordinates; getRotatedRect overwrites it while moving.
    */
   private PointF mControlPivot = null;
   private SpenControlBase$ControlTouchManager mTouchManager = null;

   /**
    * Multiplies the threshold, the guide overhang and the stroke width by scale, so scale 2 gives
    * a threshold of 7 and an overhang of 20. Every guide endpoint is allocated here so that the
    * checks can write into it. The dash pattern of 5 on and 5 off is not scaled.
    */
   public SpenControlBase$ControlSmartGuide(float scale) {
      this.mThreshold = 3.5F * scale;
      this.mExtendLine = 10.0F * scale;
      this.mAlignCenterXStart = new PointF();
      this.mAlignCenterXEnd = new PointF();
      this.mAlignCenterYStart = new PointF();
      this.mAlignCenterYEnd = new PointF();
      this.mAlignLeftStart = new PointF();
      this.mAlignLeftEnd = new PointF();
      this.mAlignRightStart = new PointF();
      this.mAlignRightEnd = new PointF();
      this.mAlignTopStart = new PointF();
      this.mAlignTopEnd = new PointF();
      this.mAlignBottomStart = new PointF();
      this.mAlignBottomEnd = new PointF();
      this.mPaint = new Paint();
      this.mPaint.setAntiAlias(true);
      this.mPaint.setStyle(Paint.Style.STROKE);
      this.mPaint.setStrokeWidth(1.0F * scale);
      this.mPaint.setColor(-4408132);
      this.mPaint.setPathEffect(new DashPathEffect(new float[]{5.0F, 5.0F}, 1.0F));
   }

   /**
    * The list is copied, so later changes to the caller's list do not change the targets. The
    * RectF objects inside are still shared with the caller.
    */
   public void setRectList(ArrayList<RectF> rectList) {
      this.mObjectRectList = new ArrayList<>(rectList);
   }

   public void setRotateAngle(float angle) {
      this.mRotateAngle = angle;
   }

   /**
    * The pivot is converted through the touch manager, so setControlTouchManager must run first.
    * checkAlignment does nothing until a pivot is set.
    */
   public void setControlPivot(PointF pivot) {
      this.mControlPivot = this.mTouchManager.getAbsoluteCoordinate(pivot);
   }

   public void setControlTouchManager(SpenControlBase$ControlTouchManager touchManager) {
      this.mTouchManager = touchManager;
   }

   /**
    * Draws each flagged guide as a dashed line, and several can appear at once. Endpoints are
    * stored in absolute coordinates and are converted to view coordinates here. The drawing
    * reflects the last checkAlignment call until reset clears the flags.
    */
   public void drawSmartGuide(Canvas canvas) {
      PointF startPoint;
      PointF endPoint;
      if(this.mIsAlignCenterX) {
         startPoint = this.mTouchManager.getRelativeCoordinate(this.mAlignCenterXStart);
         endPoint = this.mTouchManager.getRelativeCoordinate(this.mAlignCenterXEnd);
         canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, this.mPaint);
      }

      if(this.mIsAlignTop) {
         startPoint = this.mTouchManager.getRelativeCoordinate(this.mAlignTopStart);
         endPoint = this.mTouchManager.getRelativeCoordinate(this.mAlignTopEnd);
         canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, this.mPaint);
      }

      if(this.mIsAlignBottom) {
         startPoint = this.mTouchManager.getRelativeCoordinate(this.mAlignBottomStart);
         endPoint = this.mTouchManager.getRelativeCoordinate(this.mAlignBottomEnd);
         canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, this.mPaint);
      }

      if(this.mIsAlignCenterY) {
         startPoint = this.mTouchManager.getRelativeCoordinate(this.mAlignCenterYStart);
         endPoint = this.mTouchManager.getRelativeCoordinate(this.mAlignCenterYEnd);
         canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, this.mPaint);
      }

      if(this.mIsAlignLeft) {
         startPoint = this.mTouchManager.getRelativeCoordinate(this.mAlignLeftStart);
         endPoint = this.mTouchManager.getRelativeCoordinate(this.mAlignLeftEnd);
         canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, this.mPaint);
      }

      if(this.mIsAlignRight) {
         startPoint = this.mTouchManager.getRelativeCoordinate(this.mAlignRightStart);
         endPoint = this.mTouchManager.getRelativeCoordinate(this.mAlignRightEnd);
         canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, this.mPaint);
      }

   }

   /**
    * Handles a rect whose edges arrive swapped by a flip, for example with left greater than right
    * after a horizontal flip. It mirrors the handle zone to match the sorted rect, sorts the rect,
    * snaps it, and then swaps the flipped edges back so the caller gets the orientation it passed
    * in.
    */
   public void checkAlignmentWithFlip(RectF rect, int touchZone, boolean isFlipX, boolean isFlipY) {
      // Mirror the touch zone horizontally
      if(isFlipX) {
         // Swaps the left and right handle zones; the top and bottom middle zones 2 and 7 keep
         // their number.
         switch(touchZone) {
         case 1:
            touchZone = 3;
            break;
         case 3:
            touchZone = 1;
            break;
         case 4:
            touchZone = 5;
            break;
         case 5:
            touchZone = 4;
            break;
         case 6:
            touchZone = 8;
            break;
         case 8:
            touchZone = 6;
         }
      }

      // Mirror the touch zone vertically
      if(isFlipY) {
         // Swaps the top and bottom zones; the side zones 4 and 5 keep their number. This runs
         // after the horizontal remap, so with both flips zone 1 becomes 3 and then 8.
         switch(touchZone) {
         case 1:
            touchZone = 6;
            break;
         case 2:
            touchZone = 7;
            break;
         case 3:
            touchZone = 8;
            break;
         case 6:
            touchZone = 1;
            break;
         case 7:
            touchZone = 2;
            break;
         case 8:
            touchZone = 3;
         }
      }

      // Sorting makes left no greater than right and top no greater than bottom, so left and top
      // name the corner that zone 1 drags.
      rect.sort();
      this.checkAlignment(rect, touchZone);
      // Restore the flipped edge order
      float tmp;
      if(isFlipX) {
         tmp = rect.left;
         rect.left = rect.right;
         rect.right = tmp;
      }

      if(isFlipY) {
         tmp = rect.top;
         rect.top = rect.bottom;
         rect.bottom = tmp;
      }

   }

   /**
    * Snaps rect, given in the touch manager's relative coordinates, to the stored targets and
    * writes the result back into rect. It does nothing when rect is null, no targets are set or no
    * pivot is set. Otherwise it recomputes every guide endpoint and flag, so guides from an
    * earlier call do not remain.
    */
   public void checkAlignment(RectF rect, int touchZone) {
      if(rect != null && this.mObjectRectList != null && this.mObjectRectList.size() != 0 && this.mControlPivot != null) {
         // The work is done on this absolute copy. The edge checks change it in place, so each
         // target sees the rect as already snapped by the targets before it.
         RectF controlRect = this.mTouchManager.getAbsoluteRect(rect);
         this.mTouchZoneType = touchZone;
         // The bounding box of the rotated rect seeds every guide: each guide starts along the
         // matching side or center line of the box. The edge checks later widen a guide to cover
         // its target.
         RectF rotatedRect = this.getRotatedRect(controlRect);
         this.mAlignCenterXStart.x = rotatedRect.left;
         this.mAlignCenterXStart.y = rotatedRect.centerY();
         this.mAlignCenterXEnd.x = rotatedRect.right;
         this.mAlignCenterXEnd.y = rotatedRect.centerY();
         this.mAlignCenterYStart.x = rotatedRect.centerX();
         this.mAlignCenterYStart.y = rotatedRect.top;
         this.mAlignCenterYEnd.x = rotatedRect.centerX();
         this.mAlignCenterYEnd.y = rotatedRect.bottom;
         this.mAlignLeftStart.x = rotatedRect.left;
         this.mAlignLeftStart.y = rotatedRect.top;
         this.mAlignLeftEnd.x = rotatedRect.left;
         this.mAlignLeftEnd.y = rotatedRect.bottom;
         this.mAlignRightStart.x = rotatedRect.right;
         this.mAlignRightStart.y = rotatedRect.top;
         this.mAlignRightEnd.x = rotatedRect.right;
         this.mAlignRightEnd.y = rotatedRect.bottom;
         this.mAlignTopStart.x = rotatedRect.left;
         this.mAlignTopStart.y = rotatedRect.top;
         this.mAlignTopEnd.x = rotatedRect.right;
         this.mAlignTopEnd.y = rotatedRect.top;
         this.mAlignBottomStart.x = rotatedRect.left;
         this.mAlignBottomStart.y = rotatedRect.bottom;
         this.mAlignBottomEnd.x = rotatedRect.right;
         this.mAlignBottomEnd.y = rotatedRect.bottom;
         // Flags are cleared after seeding, so a guide is drawn only if some target snaps during
         // this call.
         this.mIsAlignCenterX = false;
         this.mIsAlignCenterY = false;
         this.mIsAlignLeft = false;
         this.mIsAlignRight = false;
         this.mIsAlignTop = false;
         this.mIsAlignBottom = false;
         // Zones 9 and 10 move the whole control; the others resize it
         if(touchZone != 9 && touchZone != 10) {
            PointF point;
            int i;
            // For a corner, the dragged corner is rotated into screen space, and an axis is
            // checked only if the corner lies on the box edge for that axis. Both values are
            // truncated to int before comparing. With rect (0,0,100,50), pivot (50,25) and angle
            // 90, the corner maps to (75,-25) and the box is (25,-25,75,75), so only the top is
            // checked.
            if(touchZone == 1) {
               this.mIsMove = false;
               point = this.getRotatedPoint(controlRect.left, controlRect.top, this.mRotateAngle);
               // At angle 0 both axes match, so each target is tested by top and then by left. The
               // left check starts from the corner as the top check left it.
               if((int)point.y == (int)rotatedRect.top && (int)point.x == (int)rotatedRect.left) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByTop(controlRect, this.mObjectRectList.get(i));
                     this.checkAlignByLeft(controlRect, this.mObjectRectList.get(i));
                  }
               } else if((int)point.y == (int)rotatedRect.top) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByTop(controlRect, this.mObjectRectList.get(i));
                  }
               } else if((int)point.x == (int)rotatedRect.left) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByLeft(controlRect, this.mObjectRectList.get(i));
                  }
               }
            } else if(touchZone == 3) {
               this.mIsMove = false;
               point = this.getRotatedPoint(controlRect.right, controlRect.top, this.mRotateAngle);
               if((int)point.y == (int)rotatedRect.top && (int)point.x == (int)rotatedRect.right) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByTop(controlRect, this.mObjectRectList.get(i));
                     this.checkAlignByRight(controlRect, this.mObjectRectList.get(i));
                  }
               } else if((int)point.y == (int)rotatedRect.top) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByTop(controlRect, this.mObjectRectList.get(i));
                  }
               } else if((int)point.x == (int)rotatedRect.right) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByRight(controlRect, this.mObjectRectList.get(i));
                  }
               }
            } else if(touchZone == 6) {
               this.mIsMove = false;
               point = this.getRotatedPoint(controlRect.left, controlRect.bottom, this.mRotateAngle);
               if((int)point.y == (int)rotatedRect.bottom && (int)point.x == (int)rotatedRect.left) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByBottom(controlRect, this.mObjectRectList.get(i));
                     this.checkAlignByLeft(controlRect, this.mObjectRectList.get(i));
                  }
               } else if((int)point.y == (int)rotatedRect.bottom) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByBottom(controlRect, this.mObjectRectList.get(i));
                  }
               } else if((int)point.x == (int)rotatedRect.left) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByLeft(controlRect, this.mObjectRectList.get(i));
                  }
               }
            } else if(touchZone == 8) {
               this.mIsMove = false;
               point = this.getRotatedPoint(controlRect.right, controlRect.bottom, this.mRotateAngle);
               if((int)point.y == (int)rotatedRect.bottom && (int)point.x == (int)rotatedRect.right) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByBottom(controlRect, this.mObjectRectList.get(i));
                     this.checkAlignByRight(controlRect, this.mObjectRectList.get(i));
                  }
               } else if((int)point.y == (int)rotatedRect.bottom) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByBottom(controlRect, this.mObjectRectList.get(i));
                  }
               } else if((int)point.x == (int)rotatedRect.right) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByRight(controlRect, this.mObjectRectList.get(i));
                  }
               }
            } else if(touchZone == 2) {
               this.mIsMove = false;
               point = this.getRotatedPoint(controlRect.centerX(), controlRect.top, this.mRotateAngle);
               if((int)point.y == (int)rotatedRect.top) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByTop(controlRect, this.mObjectRectList.get(i));
                  }
               }
            } else if(touchZone == 7) {
               this.mIsMove = false;
               point = this.getRotatedPoint(controlRect.centerX(), controlRect.bottom, this.mRotateAngle);
               if((int)point.y == (int)rotatedRect.bottom) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByBottom(controlRect, this.mObjectRectList.get(i));
                  }
               }
            } else if(touchZone == 4) {
               this.mIsMove = false;
               point = this.getRotatedPoint(controlRect.left, controlRect.centerY(), this.mRotateAngle);
               if((int)point.x == (int)rotatedRect.left) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByLeft(controlRect, this.mObjectRectList.get(i));
                  }
               }
            } else if(touchZone == 5) {
               this.mIsMove = false;
               point = this.getRotatedPoint(controlRect.right, controlRect.centerY(), this.mRotateAngle);
               if((int)point.x == (int)rotatedRect.right) {
                  for(i = 0; i != this.mObjectRectList.size(); ++i) {
                     this.checkAlignByRight(controlRect, this.mObjectRectList.get(i));
                  }
               }
            }
         } else {
            // The flag is set before any getRotatedRect call in the checks, so the pivot follows
            // the rect's center and the checks translate the rect instead of resizing it.
            this.mIsMove = true;

            // For each target, the horizontal-line checks run in the order center, top, bottom and
            // stop at the first hit. The vertical-line checks run center, left, right. So each
            // target adds at most one vertical and one horizontal snap, but later targets can
            // shift the rect again.
            for(int i = 0; i != this.mObjectRectList.size(); ++i) {
               if(!this.checkAlignByCenterX(controlRect, this.mObjectRectList.get(i)) && !this.checkAlignByTop(controlRect, this.mObjectRectList.get(i))) {
                  this.checkAlignByBottom(controlRect, this.mObjectRectList.get(i));
               }

               if(!this.checkAlignByCenterY(controlRect, this.mObjectRectList.get(i)) && !this.checkAlignByLeft(controlRect, this.mObjectRectList.get(i))) {
                  this.checkAlignByRight(controlRect, this.mObjectRectList.get(i));
               }
            }
         }

         // The snapped absolute rect is converted back and copied into the caller's rect; this is
         // how the adjustment reaches the caller.
         rect.set(this.mTouchManager.getRelativeRect(controlRect));
         // Guides are lengthened only after every target has been checked. With an overhang of 10,
         // a top guide spanning x 40 to 200 becomes 30 to 210. Horizontal guides grow along x and
         // vertical guides along y.
         this.mAlignCenterXStart.x -= this.mExtendLine;
         this.mAlignCenterXEnd.x += this.mExtendLine;
         this.mAlignTopStart.x -= this.mExtendLine;
         this.mAlignTopEnd.x += this.mExtendLine;
         this.mAlignBottomStart.x -= this.mExtendLine;
         this.mAlignBottomEnd.x += this.mExtendLine;
         this.mAlignCenterYStart.y -= this.mExtendLine;
         this.mAlignCenterYEnd.y += this.mExtendLine;
         this.mAlignLeftStart.y -= this.mExtendLine;
         this.mAlignLeftEnd.y += this.mExtendLine;
         this.mAlignRightStart.y -= this.mExtendLine;
         this.mAlignRightEnd.y += this.mExtendLine;
      }
   }

   /**
    * Hides every guide. The endpoints stay in place until the next checkAlignment rewrites them.
    */
   public void reset() {
      this.mIsAlignCenterX = false;
      this.mIsAlignCenterY = false;
      this.mIsAlignLeft = false;
      this.mIsAlignRight = false;
      this.mIsAlignTop = false;
      this.mIsAlignBottom = false;
   }

   /**
    * Used only in move mode. If the centers are within the threshold, the rect is shifted by their
    * difference: centers 103 and 100 with threshold 3.5 move it up by 3. The guide moves to the
    * target's center height and spans from the leftmost to the rightmost of guide and target. It
    * returns true on a hit so the caller skips the top and bottom checks.
    */
   private boolean checkAlignByCenterX(RectF checkRect, RectF targetRect) {
      boolean ret = true;
      RectF tempRect = this.getRotatedRect(checkRect);
      if(Math.abs(tempRect.centerY() - targetRect.centerY()) < this.mThreshold) {
         this.mIsAlignCenterX = true;
         // The offset can be applied to the unrotated rect because in move mode the pivot is its
         // center, so translating the rect moves the rotated box by the same amount.
         checkRect.offset(0.0F, targetRect.centerY() - tempRect.centerY());
         this.mAlignCenterXStart.y = this.mAlignCenterXEnd.y = targetRect.centerY();
         this.mAlignCenterXStart.x = Math.min(this.mAlignCenterXStart.x, targetRect.left);
         this.mAlignCenterXEnd.x = Math.max(this.mAlignCenterXEnd.x, targetRect.right);
      } else {
         ret = false;
      }

      return ret;
   }

   /**
    * Works like checkAlignByCenterX for horizontal centers: it shifts the rect along x and
    * stretches a vertical guide over both rectangles in y.
    */
   private boolean checkAlignByCenterY(RectF checkRect, RectF targetRect) {
      boolean ret = true;
      RectF tempRect = this.getRotatedRect(checkRect);
      if(Math.abs(tempRect.centerX() - targetRect.centerX()) < this.mThreshold) {
         this.mIsAlignCenterY = true;
         checkRect.offset(targetRect.centerX() - tempRect.centerX(), 0.0F);
         this.mAlignCenterYStart.x = this.mAlignCenterYEnd.x = targetRect.centerX();
         this.mAlignCenterYStart.y = Math.min(this.mAlignCenterYStart.y, targetRect.top);
         this.mAlignCenterYEnd.y = Math.max(this.mAlignCenterYEnd.y, targetRect.bottom);
      } else {
         ret = false;
      }

      return ret;
   }

   /**
    * Compares the box's top with the target's top first and only then with the target's bottom. So
    * a rect lines up with a target's top in preference to sitting directly below it. Returns false
    * when neither is within the threshold.
    */
   private boolean checkAlignByTop(RectF checkRect, RectF targetRect) {
      boolean ret = true;
      RectF tempRect = this.getRotatedRect(checkRect);
      if(Math.abs(tempRect.top - targetRect.top) < this.mThreshold) {
         this.mIsAlignTop = true;
         // Moving shifts the whole rect; resizing moves only the handle that is being dragged.
         if(this.mIsMove) {
            checkRect.offset(0.0F, targetRect.top - tempRect.top);
         } else {
            PointF point;
            // The top middle handle sets the unrotated top directly.
            if(this.mTouchZoneType == 2) {
               checkRect.top = targetRect.top;
            } else if(this.mTouchZoneType == 1) {
               point = this.getRotatedPoint(checkRect.left, checkRect.top, this.mRotateAngle);
               point.y = targetRect.top;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.left = point.x;
               checkRect.top = point.y;
            } else if(this.mTouchZoneType == 3) {
               point = this.getRotatedPoint(checkRect.right, checkRect.top, this.mRotateAngle);
               point.y = targetRect.top;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.right = point.x;
               checkRect.top = point.y;
            }
         }

         // The guide moves to the matched height and stretches to span from the leftmost to the
         // rightmost of the box and every target that has snapped so far.
         this.mAlignTopStart.y = this.mAlignTopEnd.y = targetRect.top;
         this.mAlignTopStart.x = Math.min(this.mAlignTopStart.x, targetRect.left);
         this.mAlignTopEnd.x = Math.max(this.mAlignTopEnd.x, targetRect.right);
      } else if(Math.abs(tempRect.top - targetRect.bottom) < this.mThreshold) {
         this.mIsAlignTop = true;
         if(this.mIsMove) {
            checkRect.offset(0.0F, targetRect.bottom - tempRect.top);
         } else {
            PointF point;
            if(this.mTouchZoneType == 2) {
               checkRect.top = targetRect.bottom;
            } else if(this.mTouchZoneType == 1) {
               point = this.getRotatedPoint(checkRect.left, checkRect.top, this.mRotateAngle);
               point.y = targetRect.bottom;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.left = point.x;
               checkRect.top = point.y;
            } else if(this.mTouchZoneType == 3) {
               point = this.getRotatedPoint(checkRect.right, checkRect.top, this.mRotateAngle);
               point.y = targetRect.bottom;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.right = point.x;
               checkRect.top = point.y;
            }
         }

         this.mAlignTopStart.y = this.mAlignTopEnd.y = targetRect.bottom;
         this.mAlignTopStart.x = Math.min(this.mAlignTopStart.x, targetRect.left);
         this.mAlignTopEnd.x = Math.max(this.mAlignTopEnd.x, targetRect.right);
      } else {
         ret = false;
      }

      return ret;
   }

   /**
    * Works like checkAlignByTop for the bottom edge: it matches the target's bottom first, then
    * the target's top so the rect sits directly above. Zone 7 sets the bottom directly, and zones
    * 6 and 8 move a bottom corner through the rotation.
    */
   private boolean checkAlignByBottom(RectF checkRect, RectF targetRect) {
      boolean ret = true;
      RectF tempRect = this.getRotatedRect(checkRect);
      if(Math.abs(tempRect.bottom - targetRect.bottom) < this.mThreshold) {
         this.mIsAlignBottom = true;
         if(this.mIsMove) {
            checkRect.offset(0.0F, targetRect.bottom - tempRect.bottom);
         } else {
            PointF point;
            if(this.mTouchZoneType == 7) {
               checkRect.bottom = targetRect.bottom;
            } else if(this.mTouchZoneType == 6) {
               point = this.getRotatedPoint(checkRect.left, checkRect.bottom, this.mRotateAngle);
               point.y = targetRect.bottom;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.left = point.x;
               checkRect.bottom = point.y;
            } else if(this.mTouchZoneType == 8) {
               point = this.getRotatedPoint(checkRect.right, checkRect.bottom, this.mRotateAngle);
               point.y = targetRect.bottom;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.right = point.x;
               checkRect.bottom = point.y;
            }
         }

         this.mAlignBottomStart.y = this.mAlignBottomEnd.y = targetRect.bottom;
         this.mAlignBottomStart.x = Math.min(this.mAlignBottomStart.x, targetRect.left);
         this.mAlignBottomEnd.x = Math.max(this.mAlignBottomEnd.x, targetRect.right);
      } else if(Math.abs(tempRect.bottom - targetRect.top) < this.mThreshold) {
         this.mIsAlignBottom = true;
         if(this.mIsMove) {
            checkRect.offset(0.0F, targetRect.top - tempRect.bottom);
         } else {
            PointF point;
            if(this.mTouchZoneType == 7) {
               checkRect.bottom = targetRect.top;
            } else if(this.mTouchZoneType == 6) {
               point = this.getRotatedPoint(checkRect.left, checkRect.bottom, this.mRotateAngle);
               point.y = targetRect.top;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.left = point.x;
               checkRect.bottom = point.y;
            } else if(this.mTouchZoneType == 8) {
               point = this.getRotatedPoint(checkRect.right, checkRect.bottom, this.mRotateAngle);
               point.y = targetRect.top;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.right = point.x;
               checkRect.bottom = point.y;
            }
         }

         this.mAlignBottomStart.y = this.mAlignBottomEnd.y = targetRect.top;
         this.mAlignBottomStart.x = Math.min(this.mAlignBottomStart.x, targetRect.left);
         this.mAlignBottomEnd.x = Math.max(this.mAlignBottomEnd.x, targetRect.right);
      } else {
         ret = false;
      }

      return ret;
   }

   /**
    * Matches the box's left edge with the target's left first, then with the target's right so the
    * rect sits just to its right. Zone 4 sets the left directly, and zones 1 and 6 move a left
    * corner through the rotation, keeping its screen y.
    */
   private boolean checkAlignByLeft(RectF checkRect, RectF targetRect) {
      boolean ret = true;
      RectF tempRect = this.getRotatedRect(checkRect);
      if(Math.abs(tempRect.left - targetRect.left) < this.mThreshold) {
         this.mIsAlignLeft = true;
         if(this.mIsMove) {
            checkRect.offset(targetRect.left - tempRect.left, 0.0F);
         } else {
            PointF point;
            if(this.mTouchZoneType == 4) {
               checkRect.left = targetRect.left;
            } else if(this.mTouchZoneType == 1) {
               point = this.getRotatedPoint(checkRect.left, checkRect.top, this.mRotateAngle);
               point.x = targetRect.left;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.left = point.x;
               checkRect.top = point.y;
            } else if(this.mTouchZoneType == 6) {
               point = this.getRotatedPoint(checkRect.left, checkRect.bottom, this.mRotateAngle);
               point.x = targetRect.left;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.left = point.x;
               checkRect.bottom = point.y;
            }
         }

         this.mAlignLeftStart.x = this.mAlignLeftEnd.x = targetRect.left;
         this.mAlignLeftStart.y = Math.min(this.mAlignLeftStart.y, targetRect.top);
         this.mAlignLeftEnd.y = Math.max(this.mAlignLeftEnd.y, targetRect.bottom);
      } else if(Math.abs(tempRect.left - targetRect.right) < this.mThreshold) {
         this.mIsAlignLeft = true;
         if(this.mIsMove) {
            checkRect.offset(targetRect.right - tempRect.left, 0.0F);
         } else {
            PointF point;
            if(this.mTouchZoneType == 4) {
               checkRect.left = targetRect.right;
            } else if(this.mTouchZoneType == 1) {
               point = this.getRotatedPoint(checkRect.left, checkRect.top, this.mRotateAngle);
               point.x = targetRect.right;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.left = point.x;
               checkRect.top = point.y;
            } else if(this.mTouchZoneType == 6) {
               point = this.getRotatedPoint(checkRect.left, checkRect.bottom, this.mRotateAngle);
               point.x = targetRect.right;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.left = point.x;
               checkRect.bottom = point.y;
            }
         }

         this.mAlignLeftStart.x = this.mAlignLeftEnd.x = targetRect.right;
         this.mAlignLeftStart.y = Math.min(this.mAlignLeftStart.y, targetRect.top);
         this.mAlignLeftEnd.y = Math.max(this.mAlignLeftEnd.y, targetRect.bottom);
      } else {
         ret = false;
      }

      return ret;
   }

   /**
    * Matches the box's right edge with the target's right first, then with the target's left so
    * the rect sits just to its left. Zone 5 sets the right directly, and zones 3 and 8 move a
    * right corner through the rotation.
    */
   private boolean checkAlignByRight(RectF checkRect, RectF targetRect) {
      boolean ret = true;
      RectF tempRect = this.getRotatedRect(checkRect);
      if(Math.abs(tempRect.right - targetRect.right) < this.mThreshold) {
         this.mIsAlignRight = true;
         if(this.mIsMove) {
            checkRect.offset(targetRect.right - tempRect.right, 0.0F);
         } else {
            PointF point;
            if(this.mTouchZoneType == 5) {
               checkRect.right = targetRect.right;
            } else if(this.mTouchZoneType == 3) {
               point = this.getRotatedPoint(checkRect.right, checkRect.top, this.mRotateAngle);
               point.x = targetRect.right;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.right = point.x;
               checkRect.top = point.y;
            } else if(this.mTouchZoneType == 8) {
               point = this.getRotatedPoint(checkRect.right, checkRect.bottom, this.mRotateAngle);
               point.x = targetRect.right;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.right = point.x;
               checkRect.bottom = point.y;
            }
         }

         this.mAlignRightStart.x = this.mAlignRightEnd.x = targetRect.right;
         this.mAlignRightStart.y = Math.min(this.mAlignRightStart.y, targetRect.top);
         this.mAlignRightEnd.y = Math.max(this.mAlignRightEnd.y, targetRect.bottom);
      } else if(Math.abs(tempRect.right - targetRect.left) < this.mThreshold) {
         this.mIsAlignRight = true;
         if(this.mIsMove) {
            checkRect.offset(targetRect.left - tempRect.right, 0.0F);
         } else {
            PointF point;
            if(this.mTouchZoneType == 5) {
               checkRect.right = targetRect.left;
            } else if(this.mTouchZoneType == 3) {
               point = this.getRotatedPoint(checkRect.right, checkRect.top, this.mRotateAngle);
               point.x = targetRect.left;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.right = point.x;
               checkRect.top = point.y;
            } else if(this.mTouchZoneType == 8) {
               point = this.getRotatedPoint(checkRect.right, checkRect.bottom, this.mRotateAngle);
               point.x = targetRect.left;
               point = this.getRotatedPoint(point.x, point.y, -this.mRotateAngle);
               checkRect.right = point.x;
               checkRect.bottom = point.y;
            }
         }

         this.mAlignRightStart.x = this.mAlignRightEnd.x = targetRect.left;
         this.mAlignRightStart.y = Math.min(this.mAlignRightStart.y, targetRect.top);
         this.mAlignRightEnd.y = Math.max(this.mAlignRightEnd.y, targetRect.bottom);
      } else {
         ret = false;
      }

      return ret;
   }

   // Bounding box of the rect rotated around the control pivot; while moving, the pivot follows the rect center
   private RectF getRotatedRect(RectF inputRect) {
      // This writes the shared pivot, so every later rotation in the same check uses the moved
      // center.
      if(this.mIsMove) {
         this.mControlPivot.x = inputRect.centerX();
         this.mControlPivot.y = inputRect.centerY();
      }

      Matrix mat = new Matrix();
      mat.postRotate(this.mRotateAngle, this.mControlPivot.x, this.mControlPivot.y);
      RectF dstRect = new RectF();
      // mapRect stores the axis-aligned bounding box of the four mapped corners. At a non-zero
      // angle this differs from the rect; a 100 by 50 rect at 90 degrees gives a 50 by 100 box.
      mat.mapRect(dstRect, inputRect);
      return dstRect;
   }

   // Rotates the point around the control pivot by the given angle in degrees
   private PointF getRotatedPoint(float x, float y, float angle_deg) {
      double angle = Math.toRadians(angle_deg);
      double cos = Math.cos(angle);
      double sin = Math.sin(angle);
      double px = x - this.mControlPivot.x;
      double py = y - this.mControlPivot.y;
      // Uses the same formula as Matrix.postRotate, so these points agree with getRotatedRect. In
      // y-down screen coordinates a positive angle turns clockwise, and calling again with the
      // negated angle undoes the turn, as the edge checks do. The math is done in double and the
      // result cast to float.
      double dstX = px * cos - py * sin + this.mControlPivot.x;
      double dstY = px * sin + py * cos + this.mControlPivot.y;
      return new PointF((float)dstX, (float)dstY);
   }
}
