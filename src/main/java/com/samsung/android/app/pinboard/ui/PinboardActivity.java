/*
 * Main screen of the pinboard app. It hosts a list of saved clips split into categories and routes
 * every launch or new intent into one of several flows: opening one clip, adding shared content,
 * picker mode, sharing clips directly, or a plain launch. Every feature module and the
 * options-menu controller receive the same `ScrapbookModel` and `ScrapbookActions` pair, and all
 * state changes pass through that pair. Work that needs storage permission is parked in fields
 * until `onFlagChanged` runs it or asks for the permission. `onActivityResult` takes back the
 * category chosen in `CategorySelectionActivity` and applies it to the current selection.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;
import com.samsung.android.app.pinboard.compat.LayoutParamsWrapper;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.compat.ItemSelectedListener;
import com.samsung.android.app.pinboard.compat.QuickConnectWrapper;
import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.export.SccExporter;
import com.samsung.android.app.pinboard.sync.SyncHelper;
import com.samsung.android.app.pinboard.ui.controller.model.OnFlagChanged;
import com.samsung.android.app.pinboard.ui.controller.model.OnModeChanged;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.ui.main.view.category.CategoryListModule;
import com.samsung.android.app.pinboard.ui.main.view.export.ExportModule;
import com.samsung.android.app.pinboard.ui.menu.OptionsMenuController;
import com.samsung.android.app.pinboard.ui.main.view.search.SearchModule;
import com.samsung.android.app.pinboard.ui.main.view.selection.SelectionModule;
import com.samsung.android.app.pinboard.ui.main.view.share.ShareModule;
import com.samsung.android.app.pinboard.ui.categorymanage.CategoryManageActivity;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewActivity;
import com.samsung.android.app.pinboard.ui.search.SearchActivity;
import com.samsung.android.app.pinboard.ui.waitdialog.WaitDialogTask;
import com.samsung.android.app.pinboard.update.UpdateChecker;
import com.samsung.android.app.pinboard.util.BitmapCache;
import com.samsung.android.app.pinboard.util.BitmapCache2;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.NameFilters;
import com.samsung.android.app.pinboard.util.PermissionUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.WindowUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class PinboardActivity extends FragmentActivity implements
		OnModeChanged, OnFlagChanged {

	/**
	 * Shared view state, built at field init with this activity as its context, so it exists
	 * before `onCreate` runs. Every module attached in `onCreate` reads this same instance.
	 */
	ScrapbookModel pinboardState = new ScrapbookModel(this);
	/**
	 * Presenter wrapping `pinboardState`; menu handling, lifecycle hooks and intent handling call
	 * it to change the model.
	 */
	ScrapbookActions pinboardPresenter = new ScrapbookActions(pinboardState);
	private CategoryListModule categoryListModule = new CategoryListModule();
	private SelectionModule selectionModule = new SelectionModule();
	private ShareModule shareModule = new ShareModule();
	private ExportModule exportModule = new ExportModule();
	private OptionsMenuController menuHandler = new OptionsMenuController(this,
			pinboardPresenter, pinboardState);
	private SearchModule searchModule = new SearchModule();
	private MultiWindowWrapper multiWindow = null;
	/**
	 * Shared content that arrived without storage permission, stored as a copy of the parsed list.
	 * `onFlagChanged` consumes it and then resets it to null.
	 */
	private ArrayList<SharedData> sharedDataList = null;
	/**
	 * Target category for the parked share; -10 means no category was given, so the user is asked
	 * to pick one.
	 */
	private int pendingShareCategory;
	AlertDialog renameDialog = null;
	/**
	 * Detail-view intent parked until storage permission is granted. `onFlagChanged` hands it to a
	 * delayed runnable.
	 */
	Intent pendingDetailIntent = null;
	int pendingCategoryId;
	AlertDialog deleteDialog = null;
	private AlertDialog exportDialog = null;
	private AlertDialog permissionDialog = null;
	private AlertDialog setupDialog = null;
	/**
	 * Rationale flag captured at the end of `onCreate`, before any permission result.
	 * `onRequestPermissionsResult` compares it with the current flag to choose between a settings
	 * popup and finishing.
	 */
	private boolean shouldShowRationaleOnCreate = false;

	private QuickConnectWrapper quickConnect = null;
	private ItemSelectedListener quickConnectCallback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Logs the category count scaled by 1000; for example, 3 categories logs 3000.
		ContextSurveyLogger.logFeatureWithValue("CGCT",
				null, pinboardState.getCategoryCount() * 1000);
		SemLogger.info("VerificationLog", "onCreate");

		// On recreation the launching intent is cleared, so `getIntent()` returns null below. No
		// intent flow repeats, and the screen is handled as a plain launch.
		if (savedInstanceState != null) {
			setIntent(null);
		}

		quickConnect = new QuickConnectWrapper(getSystemService("quickconnect"));
		quickConnectCallback = new QuickConnectAdapter(this);

		// Window attributes are changed before `super.onCreate` and `setContentView`, so the
		// window is already set up when the content is attached.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		invokeConvertFromTranslucent();
		applyWindowParams(attrs);
		// `multiWindow` belongs to this instance and is created on each `onCreate`.
		multiWindow = MultiwindowUtils.createMultiWindow(this);
		super.onCreate(savedInstanceState);

		// Starts with the saved category, and an explicit "categoryId" extra overrides it.
		pinboardPresenter.onCreate();
		Intent intent = this.getIntent();
		int targetCategoryId = PinboardPreferences.getCategory(this);
		if (intent != null) {
			targetCategoryId = intent.getIntExtra(
					"categoryId", targetCategoryId);
		}
		// Handled on its own, outside the chain below. The two checks exclude each other: a VIEW
		// intent with the pinall type is add-content, not direct-open.
		if (intent != null && isDirectOpenIntent(intent)) {
			SemLogger.debug("PinboardActivity", "DirectOpen Intent: "
					+ intent);
			// `hasNumericClipId` runs before `parseLong`, so neither parse below can throw. Data
			// without a numeric id skips this whole block.
			if (intent.getDataString() != null && hasNumericClipId(intent.getDataString())) {
				String intentDataString = intent.getDataString();
				long clipId = -1;
				if (!TextUtils.isEmpty(intentDataString) && intentDataString.contains("samsung_in_app_search")) {
					// Only the last path segment is kept as the clip id. Data without a numeric
					// clip id is not opened.
					intentDataString = intentDataString.substring(intentDataString.lastIndexOf("/") + 1);

					clipId = Long.parseLong(intentDataString);
					SemLogger.debug("PinboardActivity", "Direct open from Google search, cilpId = " + clipId);
				} else {
					clipId = Long.parseLong(intentDataString);
				}

				// The clip's own category replaces the requested one. Category 1 turns into -2
				// only when `getUncategorisedCount` returns exactly 1.
				targetCategoryId = ContentManager.getCategoryId(this, clipId);
				if (targetCategoryId == 1) {
					if (CategoryHelper.getUncategorisedCount(this) == 1) {
						targetCategoryId = -2;
					}
				}

				// The detail intent keeps the original action, so the edit and delete actions
				// reach the detail screen.
				Intent detailViewIntent = DetailViewActivity.newIntentForClip(this,
						clipId);
				detailViewIntent.setAction(intent.getAction());
				detailViewIntent.putExtra("detailViewDirectOpen", true);
				// With permission, the launch is posted to the main looper and runs after
				// `onCreate` returns. Without it, the intent and category wait for
				// `onFlagChanged`.
				if (PermissionUtils.hasStoragePermission(this)) {
					new Handler().postDelayed(new PinboardStartActivityRunnable(
							this, detailViewIntent), 0);
				} else {
					pendingCategoryId = targetCategoryId;
					pendingDetailIntent = detailViewIntent;
				}
			}
		}

		setContentView(R.layout.pinboard_vertical_fragment);

		// Listeners are registered before the modules attach, so the permission and mode callbacks
		// reach this activity from the start.
		pinboardState.addStoragePermissionListener(this);
		pinboardState.addModeListener(this);

		categoryListModule.attach(this, pinboardPresenter, pinboardState);
		selectionModule.attach(this, pinboardPresenter, pinboardState);
		shareModule.attach(this, pinboardPresenter, pinboardState);
		exportModule.attach(this, pinboardPresenter, pinboardState);
		searchModule.attach(this, pinboardPresenter, pinboardState);

		// Any edit state is ended before the category is set, so the screen opens in its normal
		// flow.
		pinboardPresenter.endEdit();
		SemLogger.debug("PinboardActivity", "set category: "
				+ targetCategoryId);
		pinboardPresenter
				.setCategoryId(targetCategoryId);

		if (intent != null) {
			// Add-content flow. Without permission, the list is copied into the pending fields.
			// With permission, an explicit category adds right away, and -10 opens the category
			// picker under request 7001.
			if (isAddContentIntent(intent)) {
				ArrayList<SharedData> sharedDataList = getSharedDataFromIntent(intent);
				int targetCategory = getAddContentCategory(intent);

				SemLogger.debug("PinboardActivity",
						"AddContent Intent: " + intent.getAction() + ", "
								+ sharedDataList);

				if (sharedDataList != null) {
					if (!PermissionUtils.hasStoragePermission(this)) {
						this.sharedDataList = new ArrayList<SharedData>(
								sharedDataList);
						pendingShareCategory = targetCategory;
					} else {
						// With a category of -10, for example an ACTION_SEND with no "category_id"
						// extra, the user must pick a category, and the result comes back in
						// `onActivityResult`.
						if (targetCategory != -10) {
							if (sharedDataList != null
									&& sharedDataList.size() > 0) {
								pinboardPresenter.addContents(this,
										targetCategory, sharedDataList);
							}
						} else {
							Intent selectCategoryIntent = new Intent(this,
									CategorySelectionActivity.class);
							selectCategoryIntent.putExtra("skip_type", true);
							selectCategoryIntent
									.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_SHARE");
							selectCategoryIntent.putParcelableArrayListExtra(
									"shared_data", sharedDataList);
							try {
								startActivityForResult(selectCategoryIntent,
										7001);
							} catch (ActivityNotFoundException exception) {
								SemLogger.error("PinboardActivity",
										"Activity not found: " + exception);
							}
						}
					}
				}
			} else if (isPickerIntent(intent)) {
				// Picker mode can hide one content type, passed in the "excludedType" extra; an
				// empty or missing value applies no filter.
				SemLogger.debug("PinboardActivity",
						"PickerMode Intent: " + intent);
				String excludedType = intent.getStringExtra("excludedType");
				if (!TextUtils.isEmpty(excludedType)) {
					pinboardPresenter.setContentFilter(excludedType);
				}
				pinboardPresenter.setPickerMode();
			} else if (isDirectShareIntent(intent)) {
				Bundle extras = intent.getExtras();
				SemLogger.debug("PinboardActivity", "Direct share: "
						+ extras);
				// `iids` only decides whether any ids exist; the original long array is what gets
				// shared. An empty array shares nothing.
				if (extras != null && extras.containsKey("clip_ids")) {
					long[] ids = extras.getLongArray("clip_ids");
					ArrayList<Integer> iids = new ArrayList<Integer>();
					for (long id : ids) {
						iids.add((int) id);
					}
					SemLogger.debug("PinboardActivity", "DirectShare clips: " + Arrays.toString(ids));
					if (!iids.isEmpty()) {
						ShareHelper.shareItemsById(this, ids, 1);
					}
				}
				// In `onCreate` the activity always finishes after a direct-share intent, even
				// when no ids were supplied. `onNewIntent` keeps the screen open instead.
				finish();
			}
		}

		// Update checks run only on plain launches. When `FeatureUtils.isChina()` is true, they
		// also wait until the data prompt is confirmed, and they are skipped once the shared
		// checker reports it has checked.
		if (isPlainLaunch(intent)) {
			if (!FeatureUtils.isChina()
					|| PinboardPreferences.isDataConfirmed(this)) {
				UpdateChecker checker = UpdateChecker.getInstance();
				boolean checked = checker.isChecked();
				SemLogger.debug("PinboardActivity",
						"Already check the update: " + checked);
				if (!checked) {
					PinboardExportTask updateCheckTask = new PinboardExportTask(
							this, checker);
					updateCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}

		// The combined permission notice appears on every create while `isChina()` is true and the
		// user has not set "not show again".
		if (FeatureUtils.isChina()
				&& !PinboardPreferences.isNotShowAgain(this)) {
			showPermissionDialog();
		}
		// The display size is computed before the multi-window listener is attached, so the
		// presenter has a size even if no window change ever fires.
		updateDisplaySize();
		if (this.multiWindow != null) {
			multiWindow
					.setStateChangeListener(new PinboardViewChangeListener(this));
		}
		pinboardPresenter.onActivityCreated();

		shouldShowRationaleOnCreate = PermissionUtils
				.shouldShowStoragePermissionRationale(PinboardActivity.this);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Unlike `onCreate`, the default is the category now shown, and the category changes only
		// when the extra differs from it.
		int initialCategory = pinboardState.getCategoryId();
		if (intent != null) {
			initialCategory = intent.getIntExtra(
					"categoryId", initialCategory);
			if (initialCategory != pinboardState.getCategoryId()) {
				SemLogger.debug("PinboardActivity", "set category: "
						+ initialCategory);
				pinboardPresenter
						.setCategoryId(initialCategory);
			}
		}
		
		// Here `endEdit` runs after the category switch, the reverse of `onCreate`; it runs even
		// when the intent carries no known flow.
		pinboardPresenter.endEdit();
		if (intent != null) {
			if (isAddContentIntent(intent)) {
				ArrayList<SharedData> sharedDataList = getSharedDataFromIntent(intent);
				int targetCategory = getAddContentCategory(intent);

				SemLogger.debug("PinboardActivity",
						"AddContent Intent: " + intent.getAction() + ", "
								+ sharedDataList);

				if (sharedDataList != null) {
					if (!PermissionUtils.hasStoragePermission(this)) {
						this.sharedDataList = new ArrayList<SharedData>(
								sharedDataList);
						pendingShareCategory = targetCategory;
					} else {
						if (targetCategory != -10) {
							if (sharedDataList != null
									&& sharedDataList.size() > 0) {

								pinboardPresenter.addContents(this,
										targetCategory, sharedDataList);
							}
						} else {
							Intent selectCategoryIntent = new Intent(this,
									CategorySelectionActivity.class);
							selectCategoryIntent.putExtra("skip_type", true);
							selectCategoryIntent
									.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_SHARE");
							selectCategoryIntent.putParcelableArrayListExtra(
									"shared_data", sharedDataList);
							try {
								startActivityForResult(selectCategoryIntent,
										7001);
							} catch (ActivityNotFoundException exception) {
								SemLogger.error("PinboardActivity",
										"Activity not found: " + exception);
							}
						}
					}
				}
			} else if (isPickerIntent(intent)) {
				SemLogger.debug("PinboardActivity",
						"PickerMode Intent: " + intent);
				String excludedType = intent.getStringExtra("excludedType");
				if (!TextUtils.isEmpty(excludedType)) {
					pinboardPresenter.setContentFilter(excludedType);
				}
				pinboardPresenter.setPickerMode();
			} else if (isDirectOpenIntent(intent)) {
				SemLogger.debug("PinboardActivity",
						"DirectOpen Intent: " + intent);
				if (intent.getDataString() != null && hasNumericClipId(intent.getDataString())) {
					String intentDataString = intent.getDataString();
					long clipId = -1;
					if (!TextUtils.isEmpty(intentDataString) && intentDataString.contains("samsung_in_app_search")) {
						intentDataString = intentDataString.substring(intentDataString.lastIndexOf("/") + 1);

						clipId = Long.parseLong(intentDataString);
						SemLogger.debug("PinboardActivity", "Direct open from Google search, cilpId = " + clipId);
					} else {
						clipId = Long.parseLong(intentDataString);
					}

					int targetCategoryId = ContentManager.getCategoryId(this,
							clipId);
					if (targetCategoryId == 1) {
						if (CategoryHelper.getUncategorisedCount(this) == 1) {
							targetCategoryId = -2;
						}
					}
					Intent detailViewIntent = DetailViewActivity
							.newIntentForClip(this, clipId);
					detailViewIntent.setAction(intent.getAction());
					detailViewIntent.putExtra("detailViewDirectOpen", true);
					if (PermissionUtils.hasStoragePermission(this)) {
						new Handler().postDelayed(new PinboardLaunchRunnable(
								this, targetCategoryId, detailViewIntent), 100);
					} else {
						this.pendingCategoryId = targetCategoryId;
						pendingDetailIntent = detailViewIntent;
					}

				}
			} else if (isDirectShareIntent(intent)) {
				Bundle extras = intent.getExtras();
				SemLogger.debug("PinboardActivity", "Direct share: "
						+ extras);
				if (extras != null && extras.containsKey("clip_ids")) {
					long[] ids = extras.getLongArray("clip_ids");
					ArrayList<Integer> iids = new ArrayList<Integer>();
					for (long id : ids) {
						iids.add((int) id);
					}
					SemLogger.debug("PinboardActivity", "DirectShare clips: " + Arrays.toString(ids));
					if (!iids.isEmpty()) {
						ShareHelper.shareItemsById(this, ids, 1);
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Display size is recomputed because rotation or resizing changes the metrics read in
		// `updateDisplaySize`.
		updateDisplaySize();
		if (categoryListModule != null) {
			categoryListModule.hideCategoryBar();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		pinboardPresenter.onStart();
	}


	@Override
	protected void onStop() {
		// The presenter stops before the framework's `onStop`, the mirror of `onStart`, where it
		// starts after the framework.
		pinboardPresenter.onStop();
		super.onStop();
	}

	/**
	 * Five cases count as add-content: SEND, SEND_MULTIPLE, VIEW with the pinall MIME type, the
	 * multi-import action, and the add-to-scrapbook action.
	 */
	private boolean isAddContentIntent(Intent intent) {
		String action = intent.getAction();
		return ((Intent.ACTION_SEND.equals(action)) || Intent.ACTION_SEND_MULTIPLE
				.equals(action))
				|| ((Intent.ACTION_VIEW.equals(action)) && "application/vnd.samsung.scc.pinall".equals(intent
						.getType()))
				|| "intent.action.ACTION_IMPORT_SCRAPBOOK_MULTI".equals(action)
				|| "com.samsung.android.intent.action.ADD_TO_SCRAPBOOK".equals(action);
	}

	/**
	 * -10 marks "no category supplied" and sends the user through category selection.
	 */
	private int getAddContentCategory(Intent intent) {
		return intent.getIntExtra("category_id", -10);
	}

	/**
	 * Parses the intent into one `SharedData` per item. Returns null, never an empty list, when
	 * the action is unknown or nothing usable is present; callers test for null.
	 */
	private ArrayList<SharedData> getSharedDataFromIntent(final Intent intent) {
		ArrayList<SharedData> sharedList = null;

		String action = intent.getAction();
		SemLogger.debug("PinboardActivity",
				"getSharedDataFromIntent: " + action);
		if (Intent.ACTION_SEND.equals(action)) {
			ContextSurveyLogger.logFeature("SCR2");
			String type = intent.getType();
			Bundle extras = intent.getExtras();
			// Under SEND, media and `application/scc` types need `EXTRA_STREAM`, and text types
			// need a non-empty `EXTRA_TEXT`; other types give null.
			if (type != null && extras != null) {
					if (type.startsWith("image/") || type.startsWith("video/")
							|| type.startsWith("audio/")) {
					if (extras.containsKey(Intent.EXTRA_STREAM)) {
						Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
						String text = null;
						if (extras.containsKey(Intent.EXTRA_TEXT)) {
							text = extras.getString(Intent.EXTRA_TEXT);
						}
						Bundle extra = intent.getExtras();
						sharedList = new ArrayList<SharedData>();
						sharedList.add(new SharedData(type, uri, text, extra));
					}
				} else if ("text/plain".equals(type) || "text/*".equals(type)) {
					if (extras.containsKey(Intent.EXTRA_TEXT)) {
						String text = extras.getString(Intent.EXTRA_TEXT);
						if (!TextUtils.isEmpty(text)) {
							sharedList = new ArrayList<SharedData>();
							sharedList.add(new SharedData(type, null, text,
									extras));
						} else {
							SemLogger.error("PinboardActivity",
									"Intent.EXTRA_TEXT is null");
						}
					}
				} else if ("application/scc".equals(type)) {
					if (extras.containsKey(Intent.EXTRA_STREAM)) {
						Uri uri = (Uri)extras.getParcelable(Intent.EXTRA_STREAM);
						String text = null;
						if (extras.containsKey(Intent.EXTRA_TEXT)) {
							text = extras.getString(Intent.EXTRA_TEXT);
						}
						Bundle extra = intent.getExtras();
						sharedList = new ArrayList<SharedData>();
						sharedList.add(new SharedData(type, uri, text, extra));
					}
				}
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			ContextSurveyLogger.logFeature("SCR2");
			String type = intent.getType();
			Bundle extras = intent.getExtras();
			if (type != null && extras != null) {
				// SEND_MULTIPLE also accepts the wildcard types. Each Uri becomes its own item
				// with the same optional text; for example, 3 Uris give 3 items.
				if (type.startsWith("image/") || type.startsWith("video/")
						|| type.startsWith("audio/") || "*/*".equals(type) || "application/*".equals(type)) {
					if (extras.containsKey(Intent.EXTRA_STREAM)) {
						SemLogger.debug("PinboardActivity", "extras : " + extras);
						String text = null;
						if (extras.containsKey(Intent.EXTRA_TEXT)) {
							text = extras.getString(Intent.EXTRA_TEXT);
						}
						ArrayList<Uri> uriList = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
						if (uriList != null) {
							ArrayList<SharedData> list = new ArrayList<SharedData>();
							for (Uri uri : uriList) {
								SharedData data = new SharedData(type,
										uri, text);
								SemLogger.debug("PinboardActivity",
										"Add sharedData: " + data);
								list.add(data);
							}
							if (!list.isEmpty()) {
								sharedList = list;
							}
						}
					}
				}
			}
		} else if (Intent.ACTION_VIEW.equals(action)
				&& "application/vnd.samsung.scc.pinall".equals(intent.getType())) {
			Uri uri = intent.getData();
			if (uri != null) {
				sharedList = new ArrayList<SharedData>();
				sharedList.add(new SharedData(intent.getType(), uri, null));
			}
		} else if ("intent.action.ACTION_IMPORT_SCRAPBOOK_MULTI"
				.equals(action)) {
			// Each path in the "FILE" extra is imported with the pinall type unless it resolves
			// inside the app's own data directory. If every path is skipped, the result is null.
			String[] multiFileList = intent.getStringArrayExtra("FILE");
			if (multiFileList != null && multiFileList.length > 0) {
				ArrayList<SharedData> list = new ArrayList<SharedData>();
				for (String file : multiFileList) {
					File importFile = new File(file);
					if (isInAppDataDir(importFile)) {
						SemLogger.error("PinboardActivity",
								"Import file not allowed: " + file);
						continue;
					}
					list.add(new SharedData("application/vnd.samsung.scc.pinall", Uri
							.fromFile(importFile), null));
				}
				if (!list.isEmpty()) {
					sharedList = list;
				}
			}
		} else if ("com.samsung.android.intent.action.ADD_TO_SCRAPBOOK".equals(action)) {
			// The whole extras bundle becomes a single item.
			Bundle intentBundle = intent.getExtras();
			if (intentBundle != null) {
				sharedList = new ArrayList<SharedData>();
				sharedList.add(new SharedData(intentBundle));
			}
		}

		return sharedList;
	}

	private boolean isPickerIntent(Intent intent) {
		return "intent.action.ACTION_GET_SCRAPBOOK".equals(intent.getAction());
	}

	/**
	 * Compares canonical paths, so symbolic links and ".." segments count toward the directory
	 * they resolve to. A directory sibling such as "dataDirX" does not match because of the
	 * separator check. If a path can't be resolved, it counts as inside, so the import skips it.
	 */
	private boolean isInAppDataDir(File file) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Any VIEW intent counts as direct-open except one carrying the pinall type, which is
	 * add-content; the edit and delete clip actions also count.
	 */
	private boolean isDirectOpenIntent(Intent intent) {
		String action = intent.getAction();
		return (Intent.ACTION_VIEW.equals(action) && !"application/vnd.samsung.scc.pinall"
				.equals(intent.getType()))
				|| "intent.action.ACTION_CLIP_EDIT".equals(action)
				|| "intent.action.ACTION_CLIP_DELETE".equals(action);
	}

	/**
	 * With the in-app search marker, only the text after the last "/" must be numeric; for
	 * example, ".../samsung_in_app_search/42" gives 42. Without it, the whole string must parse,
	 * as in "42".
	 */
	private boolean hasNumericClipId(String data) {
		String segment = data.contains("samsung_in_app_search")
				? data.substring(data.lastIndexOf("/") + 1) : data;
		try {
			Long.parseLong(segment);
			return true;
		} catch (NumberFormatException e) {
			SemLogger.error("PinboardActivity", "Invalid clip id: " + data);
			return false;
		}
	}

	private boolean isDirectShareIntent(Intent intent) {
		return "intent.action.ACTION_CLIP_SHARE".equals(intent.getAction());
	}

	/**
	 * `&&` binds tighter than `||`, so this is true for a null intent or for an intent that
	 * matches none of the four flows.
	 */
	private boolean isPlainLaunch(Intent intent) {
		return (intent == null) || !(isAddContentIntent(intent)) && !(isDirectOpenIntent(intent))
				&& !(isDirectShareIntent(intent)) && !(isPickerIntent(intent));
	}

	@Override
	protected void onResume() {
		SemLogger.info("VerificationLog", "onResume");

		// The default category is ensured before the framework resume and before observers
		// register, so the list never loads without it.
		CategoryHelper.ensureDefaultCategory(this);

		super.onResume();
		pinboardPresenter.registerObservers();
		// Permission is checked again on each resume, because it can change while the activity is
		// in the background.
		pinboardPresenter.updateStoragePermission(PermissionUtils.hasStoragePermission(this));

		if (pinboardState.hasStoragePermission()) {
			// Any earlier disclaimer is dismissed first, so repeated resumes during first launch
			// never stack two dialogs.
			if (PinboardPreferences.isFirstLaunch(this)) {
				if (setupDialog != null) {
					setupDialog.dismiss();
				}
				setupDialog = createDisclaimerDialog();
			}
		}

		if (quickConnect != null) {
			quickConnect.registerListener(quickConnectCallback);
		}

		// The sync wait dialog runs when synced data exists on the device but no sync account
		// does.
		if (!SyncHelper.hasAccount(this)
				&& SyncHelper.hasSyncedData(this)) {
			new WaitDialogTask(this, null, new PinboardSyncListener(this), null, null).start();
		}
	}

	@Override
	protected void onPause() {
		// Observers and the listener registered in `onResume` are removed here, so each stays
		// registered only while the screen is in the foreground.
		pinboardPresenter.unregisterObservers();

		if (quickConnect != null) {
			quickConnect.unregisterListener(quickConnectCallback);
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The cursor closes before `clearActions` and before the framework destroy.
		pinboardPresenter.closeClipCursor();
		pinboardPresenter.clearActions();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// In edit, delete, share and long-click edit modes, Back leaves the mode instead of
		// closing the screen.
		if (pinboardState.getMode() == ViewMode.EDIT
				|| pinboardState.getMode() == ViewMode.DELETE
				|| pinboardState.getMode() == ViewMode.SHARE || pinboardState.getMode() == ViewMode.LONGCLCIK_EDIT) {
			pinboardPresenter.endEdit();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();

		// Picker mode gets the exit transition; the two bitmap caches are cleared on every finish.
		if (pinboardState.getMode() == ViewMode.PICKER) {
			WindowUtils.applyExitTransition(this, multiWindow);
		}

		BitmapCache2.getInstance().clearCache();
		BitmapCache.getInstance().clear();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Building and updating the menu is delegated to `menuHandler`, which shares the presenter
		// and model.
		return menuHandler.createOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menuHandler.updateMenu(menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 7000 carries copy, move, merge and share results from
		// `CategorySelectionActivity`. Apart from share, which brings its own list, they act on
		// the currently selected ids. A missing "category_id" falls back to 1.
		if (requestCode == 7000) {
			if (resultCode == Activity.RESULT_OK) {
				String action = data.getAction();
				if (action
						.equals("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_COPY")) {
					int targetCategoryId = data.getIntExtra(
							"category_id", 1);
					pinboardPresenter.copyContents(this,
							targetCategoryId, pinboardState.getSelectedItemIds());
				} else if (action.equals("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_MOVE")) {
					int targetCategoryId = data.getIntExtra(
							"category_id", 1);
					pinboardPresenter.moveContents(this, targetCategoryId,
							pinboardState.getSelectedItemIds());
				} else if (action.equals("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_IMPORT")) {
					data.getIntExtra("category_id", 1);
				} else if (action.equals("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_SHARE")) {
					int targetCategoryId = data.getIntExtra(
							"category_id", 1);
					ArrayList<SharedData> sharedDataList = data
							.getParcelableArrayListExtra("shared_data");
					if (sharedDataList != null && sharedDataList.size() > 0) {
						pinboardPresenter.addContents(this, targetCategoryId,
								sharedDataList);
					}
				} else if (action.equals("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_MERGE")) {
					int targetCategoryId = data.getIntExtra(
							"category_id", 1);
					pinboardPresenter.mergeContents(this, targetCategoryId,
							pinboardState.getSelectedItemIds());
				}
			}
		} else if (requestCode == 7001) {
			if (resultCode == Activity.RESULT_OK) {
				String action = data.getAction();
				if (action.equals("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_SHARE")) {
					int targetCategoryId = data.getIntExtra(
							"category_id", 1);
					ArrayList<SharedData> sharedDataList = data
							.getParcelableArrayListExtra("shared_data");
					if (sharedDataList != null && sharedDataList.size() > 0) {
						pinboardPresenter.addContents(this, targetCategoryId,
								sharedDataList);
					}
				}
			}
		} else if (8484 == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				int targetCatId = data
						.getIntExtra(
								"drag_and_drop_for_move_position",
 0);
				pinboardPresenter.moveContents(this, targetCatId,
						pinboardState.getSelectedItemIds());
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// No case sets `handled` to true, so the return value comes from `super`. The copy case's
		// early return gives false.
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.menu_delete:
		 if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            }
            deleteDialog = createDeleteDialog();
            deleteDialog.show();
   			break;

		case R.id.menu_cancel:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		case R.id.menu_copy: {
			// Copying is refused with a toast when `getAvailableStorageMb` reports less than 50.
			if (FileUtils
					.getAvailableStorageMb() < 50L) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.device_storage_is_full),
						Toast.LENGTH_SHORT).show();
				return handled;
			}

			Intent copyIntent = new Intent(this,
					CategorySelectionActivity.class);

			copyIntent.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_COPY");

			// The id array sent to the picker is built from every item id, while the copy in
			// `onActivityResult` uses the selected ids.
			long[] ids = new long[pinboardState.getAllItemIds().size()];

			for (int i = 0; i < ids.length; i++) {
				ids[i] = pinboardState.getAllItemIds().get(i).intValue();
			}

			copyIntent.putExtra("contents_data", ids);

			try {
				startActivityForResult(copyIntent, 7000);
			} catch (ActivityNotFoundException exception) {
				SemLogger.error("PinboardActivity",
						"Activity not found: " + exception);
			}
			break;
		}
		case R.id.menu_share:
		case R.id.menu_share_item:
			pinboardPresenter.shareContents(this,
					pinboardState.getSelectedItemIds());
			break;

		case R.id.menu_export: {
			String fileName = SccExporter.makeDefaultFileName(this);
			// If the default file name already exists, the user chooses to rename, replace or
			// cancel; otherwise the export starts at once under that name.
			if (SccExporter.fileExists(this, fileName)) {
				if (exportDialog != null && exportDialog.isShowing()) {
					exportDialog.dismiss();
				}
				exportDialog = createExportDialog(fileName);
				exportDialog.setCancelable(true);
				exportDialog.setCanceledOnTouchOutside(true);
				exportDialog.show();
			} else {
				pinboardPresenter.exportContents(this,
						pinboardState.getSelectedItemIds(),
 SccExporter.makeDefaultFileName(this));
			}

			break;
		}

		case R.id.menu_search: {
			ContextSurveyLogger.logFeature("SRCH");
			Intent intent = SearchActivity.newIntent(this);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException exception) {
				SemLogger.error("PinboardActivity",
						"Activity not found: " + exception);
			}
			break;
		}
		case R.id.menu_edit_mode:
			pinboardPresenter.setEditMode();
			break;
		case R.id.menu_share_mode:
			pinboardPresenter.setShareMode();
			break;
		case R.id.menu_manage_categories: {
			Intent intent = new Intent(this, CategoryManageActivity.class);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				SemLogger.error("PinboardActivity",
						"Activity not found: " + e);
			}
			break;
		}
		case R.id.menu_change_to_thumbnail_layout: {
			pinboardPresenter.setTemplateId(0);
			ContextSurveyLogger.logFeatureWithExtra("CHLO",
					"Card");
		}
			break;
		case R.id.menu_change_to_list_layout: {
			pinboardPresenter.setTemplateId(1);
			ContextSurveyLogger.logFeatureWithExtra("CHLO",
					"List");
		}
			break;
		case R.id.menu_settings: {
			Intent intent = new Intent(this, SettingsActivity.class);
			try {
				startActivityForResult(intent,
						8787);
			} catch (ActivityNotFoundException e) {
				SemLogger.error("PinboardActivity",
						"Activity not found: " + e);
			}
			break;
		}
		case R.id.menu_help: {
			if (MultiwindowUtils.isLockTaskMode(getApplicationContext())) {
				Toast.makeText(this, R.string.tw_lock_to_app_toast,
						Toast.LENGTH_LONG).show();
				break;
			}
			try {
				final String HELP_HUB_PACKAGE = "com.samsung.helphub";

				PackageManager pm = getPackageManager();
				if (pm != null) {
					PackageInfo info = pm.getPackageInfo(HELP_HUB_PACKAGE, 0);
					int semVersionCode = info.versionCode;
					semVersionCode %= 10;
					// Only the help hub variant whose version code ends in 2 is opened
					if (semVersionCode != 1 && semVersionCode == 2) {
						Intent helpIntent = new Intent("com.samsung.helphub.HELP");
						helpIntent.putExtra("helphub:section",
								"scrapbook");
						try {
							startActivity(helpIntent);
						} catch (ActivityNotFoundException e) {
							SemLogger.error("PinboardActivity",
									"Activity not found: " + e);
						}
					}
				}
			} catch (ActivityNotFoundException | PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
			break;
		case R.id.menu_merge: {
			long[] ids = new long[pinboardState.getSelectedCount()];

			for (int i = 0; i < ids.length; i++) {
				ids[i] = pinboardState.getSelectedItemIds().get(i).intValue();
			}

			// When all selected items share a template type, they merge into the current category,
			// raised to at least 1; for example, category -2 merges into 1. Otherwise the user
			// picks a category, and the result arrives under request 7000.
			if (CategoryHelper.haveSameTemplateType(this, ids)) {
				int targetCategoryId = pinboardState.getCategoryId();
				if (targetCategoryId < 1) {
					targetCategoryId = 1;
				}
				pinboardPresenter.mergeContents(this,
						targetCategoryId, pinboardState.getSelectedItemIds());
			} else {
				Intent mergeIntent = new Intent(this,
						CategorySelectionActivity.class);

				mergeIntent
						.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_MERGE");

				mergeIntent.putExtra("contents_data",
				        ids);

				try {
					startActivityForResult(mergeIntent,
							7000);
				} catch (ActivityNotFoundException exception) {
					SemLogger.error("PinboardActivity",
							"Activity not found: " + exception);
				}
			}
			break;
		}

		case R.id.menu_move: {
			ContextSurveyLogger.logFeatureWithExtra("MVCT",
					"Menu");
			Intent moveIntent = new Intent(this,
					CategorySelectionActivity.class);

			moveIntent.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_MOVE");

			long[] ids = new long[pinboardState.getAllItemIds().size()];

			for (int i = 0; i < ids.length; i++) {
				ids[i] = pinboardState.getAllItemIds().get(i).intValue();
			}

			moveIntent.putExtra("category_id",
					pinboardState.getCategoryId());
			moveIntent.putExtra("contents_data", ids);

			try {
				startActivityForResult(moveIntent, 7000);
			} catch (ActivityNotFoundException exception) {
				SemLogger.error("PinboardActivity",
						"Activity not found: " + exception);
			}
			break;
		}
		default:
			break;
		}

		handled |= super.onOptionsItemSelected(item);

		return handled;
	}

	@Override
	public boolean onKeyShortcut(int keyCode, android.view.KeyEvent event) {
		// The Ctrl bit is masked out, so the search key matches with or without Ctrl, but not with
		// any other modifier.
		if (KeyEvent.metaStateHasNoModifiers(event.getMetaState()
				& ~KeyEvent.META_CTRL_MASK)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_SEARCH:
				if (pinboardState.getMode() == ViewMode.NORMAL) {
					ContextSurveyLogger.logFeature("SRCH");
					Intent intent = SearchActivity.newIntent(this);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException exception) {
						SemLogger.error("PinboardActivity",
								"Activity not found: " + exception);
					}
				}
				break;
			}
		}
		// Returns true for every key, so no shortcut reaches the framework handler.
		return true;
	}

	@Override
	public boolean onSearchRequested() {
		boolean handled = false;
		// Search opens only in normal mode and when `countCropItemsInCategory(-2)` is non-zero;
		// otherwise false is returned.
		if ((pinboardState.getMode() == ViewMode.NORMAL) &&
				(ContentManager.countCropItemsInCategory(this,
					-2) != 0)) {
			ContextSurveyLogger.logFeature("SRCH");
			Intent intent = SearchActivity.newIntent(this);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException exception) {
				SemLogger.error("PinboardActivity",
						"Activity not found: " + exception);
			}
			handled = true;
		}

		return handled;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Request code 100 matches the request made in `onFlagChanged`.
		if (requestCode == 100) {
			if (PermissionUtils.isStoragePermissionResultGranted(permissions, grantResults)) {
				pinboardPresenter.updateStoragePermission(true);
			} else {
				// When neither the onCreate check nor the current check asks for a rationale, a
				// popup is shown and `ActivityTaskRunner` is posted after 500 ms. If either one
				// asks, the activity just finishes.
				if (!shouldShowRationaleOnCreate
						&& !PermissionUtils.shouldShowStoragePermissionRationale(PinboardActivity.this)) {
					// Any permission popup already showing is dismissed, so only one is ever
					// visible.
					if (permissionDialog != null && permissionDialog.isShowing()) {
						permissionDialog.dismiss();
					}
					permissionDialog = PermissionUtils.showPermissionPopup(
							PinboardActivity.this,
							new PinboardFinishListener(PinboardActivity.this),
							null);
					try {
						new Handler().postDelayed(new ActivityTaskRunner(PinboardActivity.this), 500);
					} catch (Exception e) {
					}
				} else {
					finish();
				}
			}
		}
	}

	private AlertDialog createDisclaimerDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.setup_page_disclaimer_title));
		builder.setMessage(getString(R.string.setup_page_disclaimer, getString(R.string.app_name)));
		builder.setPositiveButton(R.string.setup_page_confirm, new SyncPromptClickListener(this));
		builder.setOnCancelListener(new PinboardCancelListener(this));

		// The dialog is shown here and returned, so the caller can dismiss it on a later resume.
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	private void showPermissionDialog() {
		ContextThemeWrapper contextwrapper = new ContextThemeWrapper(PinboardActivity.this,
				R.style.PopupTheme);
		AlertDialog.Builder builder = new AlertDialog.Builder(contextwrapper);
		builder.setTitle(R.string.app_permission_title);
		LayoutInflater layoutInflater = LayoutInflater.from(contextwrapper);
		View combinePopupView = layoutInflater.inflate(R.layout.app_permission_alert_combine, null);
		// The checkbox starts checked, and its start padding grows by the dimension resource while
		// the other sides keep their values.
		CheckBox cb = (CheckBox) combinePopupView.findViewById(R.id.checkbox);
		int paddingTop = cb.getPaddingTop();
		int paddingBottom = cb.getPaddingBottom() ;
		int paddingLeft = (int) getResources().getDimension(R.dimen.export_popup_checkbox_text_padding) + cb.getPaddingLeft();
		int paddingRight = cb.getPaddingRight();
		cb.setPaddingRelative(paddingLeft, paddingTop, paddingRight, paddingBottom );
		cb.setChecked(true);

		builder.setView(combinePopupView);
		// OK passes the checkbox to its listener to read; Cancel and Back both go to exit
		// listeners.
		builder.setPositiveButton(android.R.string.ok, new PinboardCheckBoxListener(this, cb));
		builder.setNegativeButton(android.R.string.cancel, new PinboardExitClickListener(this));
		builder.setOnCancelListener(new PinboardExitCancelListener(this));
		builder.create().show();
	}

	// Tries the Samsung variant first, then the hidden platform methods.
	private void invokeConvertFromTranslucent() {
		// Three reflective attempts in turn; a failure falls through to the next, and if the last
		// one fails too, the window is left as it is.
		try {
			Method method = Activity.class.getDeclaredMethod( "semConvertFromTranslucent", boolean.class );
			method.invoke( this, false );
			SemLogger.debug("PinboardActivity", "semConvertFromTranslucent(false)");
		}
		catch( Exception e1 ) {
			try {
				Method method = Activity.class.getDeclaredMethod( "convertFromTranslucent", boolean.class );
				method.invoke( this, false );
				SemLogger.debug("PinboardActivity", "convertFromTranslucent(false)");
			}
			catch( Exception e2 ) {
				try {
					Method method = Activity.class.getDeclaredMethod( "convertFromTranslucent" );
					method.invoke( this );
					SemLogger.debug("PinboardActivity", "convertFromTranslucent()");
				}
				catch( Exception e3 ) {
				}
			}
		}
	}

	private void applyWindowParams(WindowManager.LayoutParams attrs) {
		// Fullscreen is added to the existing flags, and the two extension flags are set through
		// the compat wrapper before the attributes are written back.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

		LayoutParamsWrapper.setExtensionFlags(attrs, 0x00000002);

		LayoutParamsWrapper.setExtensionFlags(attrs, 0x00000001);

		getWindow().setAttributes(attrs);

		// A dim amount of 0 leaves whatever lies behind the window undimmed.
		getWindow().setDimAmount(0.0f);
	}

	private AlertDialog createDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(null);
		// The count appears twice: once to pick the plural form and once as the number shown in
		// the message.
		builder.setMessage(getResources().getQuantityString(R.plurals.pop_up_itemdelete_count, pinboardState.getSelectedCount(), pinboardState.getSelectedCount()));
		builder.setNegativeButton(android.R.string.cancel, new PinboardDismissDialogListener(this));
		builder.setPositiveButton(R.string.menu_delete, new PinboardExportClickListener(this));

		return builder.create();
	}

	AlertDialog createExportDialog(final String fileName) {
		// The replace listener gets the full path; for example, name "notes" gives "<external
		// storage>/Scrapbook/notes.scc".
		final String filePath = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/Scrapbook/";
		final String fileAbsoluteName = filePath + fileName
				+ ".scc";
		final String message = getResources().getString(
				R.string.pop_up_scrapbookfile_export_exist, fileName
				+ ".scc");

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(null);
		builder.setMessage(message);
		// Positive opens renaming, neutral cancels, and negative replaces the existing file after
		// the size check.
		builder.setPositiveButton(
				getResources().getString(R.string.pop_up_export_file_rename),
				new PinboardShowInputDialogListener(this, fileName));
		builder.setNeutralButton(
				getResources().getString(android.R.string.cancel),
				new PinboardClearDialogListener(this));
		builder.setNegativeButton(R.string.pop_up_export_file_replace,
				new PinboardSizeCheckListener(this, fileName, fileAbsoluteName));

		return builder.create();
	}

	AlertDialog createRenameDialog(String fileName) {
		LinearLayout view = (LinearLayout) View.inflate(this, R.layout.export_file_edittext, null);

		final EditText editText = (EditText) view
				.findViewById(R.id.export_file_edit_text);
		editText.setPrivateImeOptions("inputType=filename");
		// The field is filled with an available variant of the default name, not with `fileName`;
		// `fileName` reaches only the cancel listener.
		editText.setText(SccExporter.findAvailableName(this,
				SccExporter.makeDefaultFileName(this)));
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText.setSelection(editText.getText().length());
		editText.addTextChangedListener(new PinboardTitleWatcher(this, editText));
		editText.setFilters(new InputFilter[] { NameFilters.createNameFilter(
				this, editText) });

		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is requested after 300 ms, and only when no accessory keyboard is
		// shown.
		if (!InputMethodManagerWrapper
				.isAccessoryKeyboardShown(inputMethodManager)) {
			editText.postDelayed(new PinboardShowKeyboardRunnable(this,
					inputMethodManager, editText), 300);
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.pop_up_export_filename);

		builder.setView(view);
		builder.setPositiveButton(
				getResources().getString(R.string.menu_rename),
				new PinboardSaveClickListener(this, editText));
		builder.setNegativeButton(android.R.string.cancel,
				new PinboardEditClickListener(this, editText, fileName));

		return builder.create();
	}

	@Override
	public void onFlagChanged(boolean flag) {
		// The `flag` argument is ignored and permission is checked directly. Without permission, a
		// request under code 100 is made, and its result arrives in `onRequestPermissionsResult`.
		if (PermissionUtils.hasStoragePermission(this)) {
			// Parked shared content takes precedence over a parked detail intent; in each call at
			// most one of them runs.
			if (sharedDataList != null) {
				if (pendingShareCategory != -10) {
					if (sharedDataList != null && sharedDataList.size() > 0) {
						pinboardPresenter.addContents(this,
								pendingShareCategory, sharedDataList);
					}
				} else {
					Intent selectCategoryIntent = new Intent(this,
							CategorySelectionActivity.class);
					selectCategoryIntent.putExtra("skip_type", true);
					selectCategoryIntent
							.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_SHARE");
					selectCategoryIntent.putParcelableArrayListExtra(
							"shared_data", sharedDataList);

					startActivityForResult(selectCategoryIntent,
							7001);
				}
				// The pending share is cleared after it is handed off, so a later callback cannot
				// add it twice.
				sharedDataList = null;
				pendingShareCategory = -10;
			} else if (pendingDetailIntent != null) {
				new Handler().postDelayed(new PinboardDelayedLaunchRunnable(
						this), 100);
			}
		} else {
			PermissionUtils.requestStoragePermission(this,
					100);
		}
	}

	final void updateDisplaySize() {
		int contentAreaWidth = 0;
		int contentAreaHeight = 0;
		// In a multi-window that is not scaled, the window's rect sets the size; if that rect is
		// null, 0 by 0 is passed on. Otherwise the full display metrics are used.
		if ((multiWindow != null) && multiWindow.isMultiWindow()
				&& !multiWindow.isScaleWindow()) {
			Rect rect = multiWindow.getRectInfo();
			if (rect != null) {
				contentAreaHeight = rect.height();
				contentAreaWidth = rect.width();
			}
		} else {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			contentAreaHeight = metrics.heightPixels;
			contentAreaWidth = metrics.widthPixels;
		}
		pinboardPresenter.setDisplaySize(contentAreaWidth,
				contentAreaHeight);
	}

	@Override
	public void onModeChanged(ViewMode mode) {
		// Returning to normal mode dismisses and drops the delete, export and rename dialogs, so
		// none of them stays open after its mode ends.
		if (mode == ViewMode.NORMAL) {
			if (deleteDialog != null && deleteDialog.isShowing()) {
				deleteDialog.dismiss();
			}
			deleteDialog = null;
			if (exportDialog != null && exportDialog.isShowing()) {
				exportDialog.dismiss();
			}
			exportDialog = null;
			if (renameDialog != null && renameDialog.isShowing()) {
				renameDialog.dismiss();
			}
			renameDialog = null;
		}
	}
}
