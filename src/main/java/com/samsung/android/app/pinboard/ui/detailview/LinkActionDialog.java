/*
 * Offers a menu of actions for a piece of link text (a web address, phone number, email address or
 * postal address) and launches the matching system activity for the chosen entry. The constructor
 * fills an item list and picks one of four click listeners based on an integer type, then hands
 * both to an AlertDialog.Builder; showDialog later applies the title and shows the dialog the
 * builder creates. Every listener reads the same mTitle field as its payload, so the text held
 * there when an item is tapped is what gets dialed, mailed, saved or shared.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.provider.ContactsContract;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.ShareContents;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

public class LinkActionDialog extends AlertDialog {
    private final String TAG = "LinkActionDialog";
    private Context mContext;
    private ArrayList<String> mItemArray = null;
    private String mTitle;
    private int mType = -1;
    private AlertDialog.Builder mDialogBuilder;
    private String mLinkType;
    private final String LINK_TYPE_HTTP_SCHEME  = "http://";
    private final String LINK_TYPE_HTTPS_SCHEME  = "https://";
    private final String LINK_TYPE_PHONE_NUMBER_SCHEME  = "tel:";
    private final String LINK_TYPE_EMAIL_SCHEME  = "mailto:";
    private final String LINK_TYPE_MESSAGE_SCHEME  = "smsto:";

    /**
     * init has to run before composeDialog, because composeDialog adds to mItemArray and calls
     * setItems on mDialogBuilder, and both are null until init creates them.
     */
    protected LinkActionDialog(Context context, int type, String text) {
        super(context);
        SemLogger.debug(TAG, "type = " + type + " , text = " + text);
        mContext = context;
        mTitle = text;

        init();
        composeDialog(type);
    }

    /**
     * Creating a fresh builder and an empty list here means the items added by composeDialog never
     * carry over from an earlier call.
     */
    public final void init() {
        /* builder init */
        mDialogBuilder = new AlertDialog.Builder(mContext);
        mItemArray = new ArrayList<String>();
    }

    /**
     * Only the stored text changes here; the menu entries were fixed in the constructor, but the
     * new text is used both as the header shown by showDialog and as the payload of whichever
     * action is tapped afterwards.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void setTitle(int resID) {
        // Resolves the string resource and passes it to the String overload, so both forms end up
        // writing mTitle rather than the base dialog's own title.
        setTitle(getContext().getResources().getString(resID));
    }

    public String getTitle() {
        return mTitle;
    }

    public int getLinkType() {
        return mType;
    }

    /**
     * The title is copied into the builder only at this point, so a setTitle call made after
     * construction still shows up. What appears on screen is a new AlertDialog created by the
     * builder, not this instance.
     */
    public LinkActionDialog showDialog() {
        mDialogBuilder.setTitle(mTitle);
        AlertDialog alertdialog = mDialogBuilder.create();
        alertdialog.show();
        return null;
    }

    private void composeDialog(int type) {
        SemLogger.debug(TAG, "Link type = " + type);
        DialogInterface.OnClickListener menuClickListener = null;
        // Type 0 is a web link, 1 a phone number, 2 an email address and 3 a postal address. The
        // order of strings added in each case must match the which indexes handled by the listener
        // chosen for that case; reordering one without the other launches the wrong action.
        switch (type) {
            case 0:
                mItemArray.add(mContext.getResources().getString(R.string.open_url));
                mItemArray.add(mContext.getResources().getString(R.string.add_to_bookmarks));
                mItemArray.add(mContext.getResources().getString(R.string.menu_share_via));
                menuClickListener = mMenuWebClickListener;
                break;
            case 1:
                mItemArray.add(mContext.getResources().getString(R.string.menu_call));
                mItemArray.add(mContext.getResources().getString(R.string.menu_send_message));
                mItemArray.add(mContext.getResources().getString(R.string.menu_add_contact));
                mItemArray.add(mContext.getResources().getString(R.string.menu_share_via));
                menuClickListener = mMenuPhoneClickListener;
                break;
            case 2:
                mItemArray.add(mContext.getResources().getString(R.string.menu_send_email));
                mItemArray.add(mContext.getResources().getString(R.string.menu_add_contact));
                mItemArray.add(mContext.getResources().getString(R.string.menu_share_via));
                menuClickListener = mMenuEmailClickListener;
                break;
            case 3:
                mItemArray.add(mContext.getResources().getString(R.string.menu_add_contact));
                mItemArray.add(mContext.getResources().getString(R.string.menu_share_via));
                menuClickListener = mMenuAddressClickListener;
                break;
            // Any other type leaves the list empty and the listener null, so the dialog shows no
            // items.
            default:
                break;
        }
        // The array is sized exactly from the list, so toArray fills it directly; with an empty
        // list this is a zero-length array.
        mDialogBuilder.setItems(mItemArray.toArray(new String[mItemArray.size()]), menuClickListener);
    }

    /**
     * Web link menu
     * 0 : open url
     * 1 : add to bookmark
     * 2 : share via
     */
    DialogInterface.OnClickListener mMenuWebClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            SemLogger.debug(TAG, "mMenuWebClickListener, which = " + which);
            Intent intent = null;
            // The default label shares the open branch, so an index outside 0 to 2 also opens the
            // link in a viewer.
            switch (which) {
                case 0:
                default:
                    intent = new Intent(Intent.ACTION_VIEW);
                    if (!(mTitle.startsWith(LINK_TYPE_HTTP_SCHEME)) &&
                        !(mTitle.startsWith(LINK_TYPE_HTTPS_SCHEME))) {
                        mTitle = LINK_TYPE_HTTP_SCHEME + mTitle;
                    }
                    intent.setData(Uri.parse(mTitle));
                    break;
                case 1:
                    // The address goes in the "url" extra of an insert request aimed at the
                    // browser bookmarks URI.
                    intent = new Intent(Intent.ACTION_INSERT, Browser.BOOKMARKS_URI);
                    intent.putExtra("url", mTitle);
                    break;
                case 2:
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, mTitle);
                    // The send intent is replaced by a chooser wrapper built by ShareContents, and
                    // the wrapper is what gets started.
                    intent = ShareContents.createChooser(getContext(), intent,
                                    mContext.getResources().getString(R.string.menu_share_via));
                    break;
            }
            // An ActivityNotFoundException when no app handles the intent is only logged, so
            // tapping an item with no matching app does nothing visible.
            if (intent != null) {
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SemLogger.error(TAG, "Cannot find activity: " + e);
                }
            }
        }
    };

    /**
     * Phone number menu
     * 0 : call
     * 1 : send message
     * 2 : add contact
     * 3 : share via
     */
    DialogInterface.OnClickListener mMenuPhoneClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            SemLogger.debug(TAG, "mMenuPhoneClickListener, which = " + which);
            Intent intent = null;
            switch (which) {
                case 0:
                    // For example, text "12345" becomes the URI "tel:12345". ACTION_DIAL opens the
                    // dialer with the number filled in and does not place the call.
                    Uri phoneNumber = Uri.parse(LINK_TYPE_PHONE_NUMBER_SCHEME + mTitle);
                    intent = new Intent(Intent.ACTION_DIAL, phoneNumber);
                    break;
                case 1:
                    // This reuses the phoneNumber variable declared in case 0, which is still in
                    // scope across the switch; "smsto:" plus the text addresses a new message to
                    // that number.
                    phoneNumber = Uri.parse(LINK_TYPE_MESSAGE_SCHEME + mTitle);
                    intent = new Intent(Intent.ACTION_SENDTO, phoneNumber);
                    break;
                case 2:
                    // This opens the new-contact screen with the text placed in the phone field;
                    // the user still has to confirm the save.
                    intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, mTitle);
                    break;
                case 3:
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, mTitle);
                    intent = ShareContents.createChooser(getContext(), intent,
                            mContext.getResources().getString(R.string.menu_share_via));
                    break;
                default:
                    break;
            }
            if (intent != null) {
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SemLogger.error(TAG, "Cannot find activity: " + e);
                }
            }
        }
    };

    /**
     * Email menu
     * 0 : send email
     * 1 : add contact
     * 2 : share via
     */
     DialogInterface.OnClickListener mMenuEmailClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            SemLogger.debug(TAG, "mMenuEmailClickListener, which = " + which);
            Intent intent = null;
            switch (which) {
                case 0:
                    Uri emailTo = Uri.parse(LINK_TYPE_EMAIL_SCHEME + mTitle);
                    intent = new Intent(Intent.ACTION_SENDTO, emailTo);
                    break;
                case 1:
                    intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    // The same contact insert as in the phone menu, except the text is placed in
                    // the email field.
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mTitle);
                    break;
                case 2:
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, mTitle);
                    intent = ShareContents.createChooser(getContext(), intent,
                            mContext.getResources().getString(R.string.menu_share_via));
                    break;
                default:
                    break;
            }
            if (intent != null) {
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SemLogger.error(TAG, "Cannot find activity: " + e);
                }
            }
        }
    };

    /**
     * Address menu
     * 0 : add contact
     * 1 : share via
     */
     DialogInterface.OnClickListener mMenuAddressClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            SemLogger.debug(TAG, "mMenuAddressClickListener, which = " + which);
            Intent intent = null;
            switch (which) {
                case 0:
                    intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    // The whole text goes into the postal field as a single value, without being
                    // split into street or city.
                    intent.putExtra(ContactsContract.Intents.Insert.POSTAL, mTitle);
                    break;
                case 1:
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // Sharing sends the raw text as plain text, so each menu's share entry
                    // forwards mTitle exactly as it is currently stored.
                    intent.putExtra(Intent.EXTRA_TEXT, mTitle);
                    intent = ShareContents.createChooser(getContext(), intent,
                            mContext.getResources().getString(R.string.menu_share_via));
                    break;
                default:
                    break;
            }
            if (intent != null) {
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SemLogger.error(TAG, "Cannot find activity: " + e);
                }
            }
        }
    };
}
