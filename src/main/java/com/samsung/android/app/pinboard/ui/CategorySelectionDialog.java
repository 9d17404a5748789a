/*
 * Builds the pop-up dialogs for copying or moving selected contents into another category, picking
 * a category for new content, and choosing a share format. The copy and move builders fetch
 * categories from CategoryManager and show them as thumbnail rows or plain names, depending on
 * Feature.IsEnableThumbnailImage. A tapped row is mapped back to the same index in the fetched
 * list. The target category id and content ids then go in a Bundle to a WaitDialog, whose
 * background step runs the ContentManager call and stores an error code that the post step turns
 * into a toast.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.CategoryManager;
import com.samsung.android.app.pinboard.datamanger.CategoryManager.CategoryItem;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.share.ExportSccFile;
import com.samsung.android.app.pinboard.ui.winset.WaitDialog;
import com.samsung.android.app.pinboard.ui.winset.WaitDialog.OnDoInBackgroundActionListener;
import com.samsung.android.app.pinboard.ui.winset.WaitDialog.OnPostActionListener;
import com.samsung.android.app.pinboard.ui.winset.WaitDialog.OnPreActionListener;
import com.samsung.android.app.pinboard.util.Feature;

import java.util.ArrayList;

public class CategorySelectionDialog {
	/**
	 * Builds the copy target picker for the content ids in checkedItemIds. Tapping a row copies
	 * them into that category, and the positive button opens category creation with the same ids
	 * instead.
	 */
	public static AlertDialog createCategoryListCopyDialog (final Context context, final long[] checkedItemIds, int currentCategoryId, final OnActionFinishListener finishListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.menu_copy));
		ArrayList<Integer> excludedCategory = null;
		// Only a positive current id is excluded; for zero or a negative id the exclusion list
		// stays null.
		if (currentCategoryId > 0) {
			excludedCategory = new ArrayList<Integer>();
			excludedCategory.add(currentCategoryId);
		}
		// Kept final because the row click handlers index into it by position, so names and ids
		// below are built in the same order and row N always means listitem.get(N).
		final ArrayList<CategoryItem> listitem = CategoryManager.getCategoryList(context, excludedCategory);
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (CategoryItem i : listitem) {
			names.add(i.name);
			ids.add(i.id);
		}
		// With no categories the dialog shows a message instead of rows, but the cancel and
		// add-category buttons are still added below.
		if (names.size() <= 0) {
			builder.setMessage(context.getResources().getString(R.string.pop_up_no_category));
		} else {
			// The thumbnail adapter needs the ids to load each category's newest clip; the plain
			// list needs only the names.
			if (Feature.IsEnableThumbnailImage(context)) {
				CategoryThumbnailAdapter adapter = new CategoryThumbnailAdapter(context, names, ids);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onClickOfCopy(dialog, which, listitem, context, checkedItemIds, finishListener);
					}
				});
			} else {
				final CharSequence[] items = names.toArray(new String[names.size()]);
				builder.setItems(items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onClickOfCopy(dialog, which, listitem, context, checkedItemIds, finishListener);
							}
						});
			}
		}
		// A null listener means cancel only dismisses the dialog.
		builder.setNegativeButton(context.getResources().getString(R.string.menu_cancel), null);
		builder.setPositiveButton(context.getResources().getString(R.string.category_list_add_category), new DialogInterface.OnClickListener () {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				// Both branches send launch_mode 2 and the content ids; the feature flag only
				// picks which activity receives them.
				if(Feature.IsEnableEditCategory(context)){
					intent = new Intent (context, CreateCategoryActivity.class);
					intent.putExtra("launch_mode", 2);
				} else {
					intent = new Intent (context, CategoryAddActivity.class);
					intent.putExtra("launch_mode", 2);
				}
				intent.putExtra("content_ids", checkedItemIds);
				context.startActivity(intent);
				// The listener fires as soon as the activity is started, without waiting for it to
				// return.
				if (finishListener != null) {
					finishListener.onActionFinished();
				}
			}
		});
		return builder.create();
	}

	/**
	 * Runs the copy for the category at row position which, with the same index order as listitem.
	 * The Bundle is the single channel between the WaitDialog steps: the ids go in here, and the
	 * background step adds errorCode for the post step to read.
	 */
	private static void onClickOfCopy(DialogInterface dialog, int which, final ArrayList<CategoryItem> listitem, final Context context, final long[] checkedItemIds, final OnActionFinishListener finishListener) {
		final long toCategory = listitem.get(which).id;
		Bundle bundle = new Bundle();
		
		bundle.putLong("toCategory", toCategory);
		bundle.putLongArray("itemList", checkedItemIds);
		WaitDialog waitDialog = new WaitDialog(context, bundle, 
				new OnDoInBackgroundActionListener() {
				@Override
				public void onBackgroundAction(Bundle bundle) {	
					final long toCategory = bundle.getLong("toCategory");
					final long[] itemList = bundle.getLongArray("itemList");
					int errorCode = ContentManager.copy(context, itemList, toCategory);
					bundle.putInt("errorCode", errorCode);
				}
			}, 
		    new OnPreActionListener () {
				@Override
				public void onPreAction(Bundle bundle) {
					// The caller is told the action is finished from the pre-action callback, not
					// after the copy completes.
					if (finishListener != null) {
					    finishListener.onActionFinished();
					}
				}
			},
			new OnPostActionListener() {
				@Override
				public void onPostAction(Bundle bundle) {
					// A missing errorCode reads as 0. Only code 1 shows the limit toast, with 1000
					// passed as its format argument; any other value shows the copy-completed
					// toast.
					int ErrorCode = bundle.getInt("errorCode", 0);
					if (ErrorCode == 1) {
					    Toast.makeText(context, context.getResources().getString(R.string.toast_item_in_category_limit, 1000), Toast.LENGTH_LONG).show();
					} else {
					    Toast.makeText(context, context.getResources().getString(R.string.content_copy_completed), Toast.LENGTH_SHORT).show();
					}
				}
			}
		);
		waitDialog.show();
	}

	/**
	 * Same layout and flow as the copy picker, but rows start a move and the add-category button
	 * sends launch_mode 3.
	 */
	public static AlertDialog createCategoryListMoveDialog (final Context context, final long[] checkedItemIds, int currentCategoryId, final OnActionFinishListener finishListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.menu_move));
		ArrayList<Integer> excludedCategory = null;
		if (currentCategoryId > 0) {
			excludedCategory = new ArrayList<Integer>();
			excludedCategory.add(currentCategoryId);
		}
		final ArrayList<CategoryItem> listitem = CategoryManager.getCategoryList(context, excludedCategory);
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (CategoryItem i : listitem) {
			names.add(i.name);
			ids.add(i.id);
		}
		if (names.size() <= 0) {
			builder.setMessage(context.getResources().getString(R.string.pop_up_no_category));
		} else {
			if (Feature.IsEnableThumbnailImage(context)) {
				CategoryThumbnailAdapter adapter = new CategoryThumbnailAdapter(context, names, ids);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onClickOfMove(dialog, which, listitem, context, checkedItemIds, finishListener);
					}
				});
			} else {
				final CharSequence[] items = names.toArray(new String[names.size()]);
				builder.setItems(items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onClickOfMove(dialog, which, listitem, context, checkedItemIds, finishListener);
							}
						});
			}
		}
		builder.setNegativeButton(context.getResources().getString(R.string.menu_cancel), null);
		builder.setPositiveButton(context.getResources().getString(R.string.category_list_add_category), new DialogInterface.OnClickListener () {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				if(Feature.IsEnableEditCategory(context)){
					intent = new Intent (context, CreateCategoryActivity.class);
					intent.putExtra("launch_mode", 3);
				} else {
					intent = new Intent (context, CategoryAddActivity.class);
					intent.putExtra("launch_mode", 3);
				}
				intent.putExtra("content_ids", checkedItemIds);
				context.startActivity(intent);
				if (finishListener != null) {
					finishListener.onActionFinished();
				}
			}
		});
		return builder.create();
	}

	private static void onClickOfMove(DialogInterface dialog, int which, final ArrayList<CategoryItem> listitem, final Context context, final long[] checkedItemIds, final OnActionFinishListener finishListener) {
		// With an empty list a tap does nothing, so no WaitDialog is shown.
		if (listitem.size() > 0) {
			final long toCategory = listitem.get(which).id;
			Bundle bundle = new Bundle();
			
			bundle.putLong("toCategory", toCategory);
			bundle.putLongArray("itemList", checkedItemIds);
			WaitDialog waitDialog = new WaitDialog(context, bundle, 
					new OnDoInBackgroundActionListener() {
					@Override
					public void onBackgroundAction(Bundle bundle) {	
						final long toCategory = bundle.getLong("toCategory");
						final long[] itemList = bundle.getLongArray("itemList");
					    // The item ids are handed to the ActionManager singleton's
					    // reserveRemoveContents before ContentManager.move runs, both on the
					    // background step.
					    ActionManager mActionManager = ActionManager.getInstance();
					    mActionManager.reserveRemoveContents(context, itemList);
						int errorCode = ContentManager.move(context, itemList, toCategory);
						bundle.putInt("errorCode", errorCode);
					}
				}, 
			    new OnPreActionListener () {
					@Override
					public void onPreAction(Bundle bundle) {
						if (finishListener != null) {
						    finishListener.onActionFinished();
						}
					}
				},
				new OnPostActionListener() {
					@Override
					public void onPostAction(Bundle bundle) {
						// Same rule as for copy: only code 1 gives the limit toast, and anything
						// else, including a missing code, gives the move-completed toast.
						int ErrorCode = bundle.getInt("errorCode", 0);
						if (ErrorCode == 1) {
						    Toast.makeText(context, context.getResources().getString(R.string.toast_item_in_category_limit, 1000), Toast.LENGTH_LONG).show();
						} else {
						    Toast.makeText(context, context.getResources().getString(R.string.content_move_completed), Toast.LENGTH_SHORT).show();
						}
					}
				}
			);
			waitDialog.show();
		}
	}

	/**
	 * The caller supplies the category list and both listeners, so selection handling lives with
	 * the caller. There is no empty-list message here, so an empty list yields a dialog with only
	 * buttons.
	 */
	public static AlertDialog createCategoryListDialogForNewContent(final Context context, final int titleId, final ArrayList<CategoryItem> listitem, DialogInterface.OnClickListener itemClicklistener, DialogInterface.OnClickListener negativeButtonLisener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(titleId));
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (CategoryItem i : listitem) {
			names.add(i.name);
			ids.add(i.id);
		}
		if (Feature.IsEnableThumbnailImage(context)) {
			CategoryThumbnailAdapter adapter = new CategoryThumbnailAdapter(context, names, ids);
			builder.setAdapter(adapter, itemClicklistener);
		} else {
			final CharSequence[] items = names.toArray(new String[names.size()]);
			builder.setItems(items, itemClicklistener);
		}
		builder.setNegativeButton(context.getResources().getString(R.string.menu_cancel), negativeButtonLisener);
		builder.setPositiveButton(context.getResources().getString(R.string.category_list_add_category), new DialogInterface.OnClickListener () {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    Intent intent;
			    if(Feature.IsEnableEditCategory(context)){
			    	intent = new Intent (context, CreateCategoryActivity.class);
				    intent.putExtra("launch_mode", 4);
			    } else {
			    	intent = new Intent (context, CategoryAddActivity.class);
					intent.putExtra("launch_mode", 4);
				}
			    ((Activity)context).startActivityForResult(intent, 3423);
			}
		});
		return builder.create();
	}

	/**
	 * Offers two share formats for shareContentsIds. Position 1 opens the ExportSccFile share
	 * dialog with its flag set to true, and any other position, in practice 0, shares through
	 * ShareContents.
	 */
	public static AlertDialog createShareDialog (final Context context, final long[] shareContentsIds) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.pop_up_select_file_type);
		builder.setNegativeButton(android.R.string.cancel, null);
		final ArrayList<String> item = new ArrayList<String>();
		item.add(context.getResources().getString(R.string.pop_up_select_type_image_text));
		// The second row's label has the file extension string formatted into it.
		item.add(context.getResources().getString(R.string.pop_up_select_type_pinboard_file, context.getResources().getString(R.string.pop_up_select_type_pinboard_file_extension)));
		final CharSequence[] items = item.toArray(new String[item.size()]);
		final long[] mShareContentsIds = shareContentsIds; 
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int pos) {
				switch(pos) {
				case 1:
					ExportSccFile.createShareDialog(context, mShareContentsIds, true).show();
					break;
				default:
					ShareContents.shareContents(context, mShareContentsIds);
					break;
				}
			}
		});
		return builder.create();			
	}

	/**
	 * Callback the copy and move dialogs fire once the work has been handed off, either in the
	 * WaitDialog pre-action or right after starting the add-category activity.
	 */
	public interface OnActionFinishListener {
		public void onActionFinished();
	}
}
