/*
 * Rebuilds a DynamicView's children after its adapter reports a data change, choosing how much to
 * redo from flags and id arrays stored on the view. onChanged first takes pending ids from
 * spenAdapter: primary ids are preferred over fallback ids. It then picks one path: relayout at
 * the current position, a forced reset, removal of children by id, a reset that keeps checked ids,
 * or a plain reset. Finally it clears the one-shot flags. onInvalidated sets skipDeleteAnimation
 * and touchLocked and then runs the same path, so both callbacks share one flow.
 */
package com.samsung.android.app.pinboard.dynamicview;

import android.database.DataSetObserver;

import com.samsung.android.app.pinboard.util.SemLogger;

class AdapterDataObserver extends DataSetObserver {
	final DynamicView view;

	AdapterDataObserver(DynamicView dynamicview) {
		super();
		view = dynamicview; 
	}

	@Override
	public void onChanged() {
		// Touch is locked on every change, before any layout work starts.
		view.touchLocked = true;
	
        if(view.spenAdapter != null){
            // These defaults are restored on every change, so ids left over from an earlier change
            // are not reused when the adapter now reports none.
            view.suppressCheckState = false;

            view.deletedItemId = Long.MIN_VALUE; // init as invalid value
            view.pendingDeleteIds = null;

            long[] ids = view.spenAdapter.getIds();

            long[] fallback_id = view.spenAdapter.getFallbackIds();

            // Primary ids make the first id the deleted item and suppress check state. Fallback
            // ids are used only when there are no primary ids, and they leave deletedItemId at
            // Long.MIN_VALUE.
            if( ids!=null && ids.length>0 ){
                view.pendingDeleteIds = ids;
                view.deletedItemId = ids[0];
                view.suppressCheckState = true;
            }
            else if( fallback_id!=null && fallback_id.length>0 ){
                view.pendingDeleteIds = fallback_id;
                view.deletedItemId = Long.MIN_VALUE;
                view.suppressCheckState = false;
            }
        }

		// When deletion animation is skipped and no ids were found, the item at firstPosition is
		// queued, so the deletion branches below handle it instead of the plain reset.
		if (view.skipDeleteAnimation && view.pendingDeleteIds == null) {
			view.pendingDeleteIds = new long[] { view.adapter.getItemId(view.firstPosition) };
		}

		SemLogger.debug("DynamicView", "DynamicView AdapterDataSetObserver onChanged()");
		SemLogger.debug("DynamicView", "mResetAtCurrentPos = " + view. resetAtCurrentPos);
        SemLogger.debug("DynamicView", "mForceReset = " + view. forceReset);
        SemLogger.debug("DynamicView", "mIsChildDirty = " + view. resetRequested);

		// Because resetRequested is set just before the chain, the third branch runs whenever
		// neither resetAtCurrentPos nor forceReset is set.
		view.resetRequested = true;
		
		
		if ( view.resetAtCurrentPos ) {
            SemLogger.debug("DynamicView", "DynamicView onChanged : reset with keeping current position!");

			view.relayoutAt( view.viewWidth,  view.viewHeight );
		} else if ( view.forceReset ) {
            SemLogger.debug("DynamicView", "DynamicView onChanged : force reset!");

			view.resetList();
			view.requestLayout();
		} else if ( view.resetRequested ) {
			// When both pending and last-deleted ids are present, the list is fully reset and both
			// arrays are cleared.
			if ( view.pendingDeleteIds != null && view.lastDeletedIds != null ) {
                SemLogger.debug("DynamicView", "DynamicView onChanged : mPendingDeleteId & mPendingDeleteId are null");

				view.resetList();
				view.requestLayout();
				view.pendingDeleteIds = view.lastDeletedIds = null;
			} else if ( view.pendingDeleteIds != null ) {
				SemLogger.debug("DynamicView", "DynamicView onChanged[Start]");
                // When only pending ids are present, children are removed by id without a full
                // reset, and pendingDeleteIds is not cleared here.
                view.removeChildByIds(view.pendingDeleteIds);
                SemLogger.debug("DynamicView", "DynamicView onChanged[End]");
			} else if ( view.lastDeletedIds != null ) {
				view.lastDeletedIds = null;

                // Checked ids are saved and restored around resetList only when a choice mode is
                // active.
                if (view.choiceMode != DynamicView.CHOICE_MODE_DEFAULT) {
                    view.saveCheckedIds();
                }

                view.resetList();

                if (view.choiceMode != DynamicView.CHOICE_MODE_DEFAULT) {
                    view.restoreCheckedIds();
                }

                SemLogger.debug("DynamicView", "DynamicView onChange : reset List!@!");
                view.requestLayout();
                // Reset checkstate
                if( view.checkStateListener!=null ){
                    // The listener hears about the reset only after the new layout has been
                    // requested.
                    view.checkStateListener.onReset();
                }
			} else {
                SemLogger.debug("DynamicView", "DynamicView onChanged : reset normal!");

				view.resetList();
				view.requestLayout();
			}
		}
		// Cleared after every branch, so each flag affects only one change notification.
		view.resetRequested = false;
		view.forceReset = false;
		view.resetAtCurrentPos = false;
	}

	@Override
	public void onInvalidated() {
		view.skipDeleteAnimation = true;
		view.touchLocked = true;
		onChanged();
	}

}
