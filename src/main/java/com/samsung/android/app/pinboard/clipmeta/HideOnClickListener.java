/*
 * Click handler that sets a hidden bit on its MetaDataHelper and hides the clicked view's
 * grandparent layout.
 */
package com.samsung.android.app.pinboard.clipmeta;

import android.view.View;
import android.widget.LinearLayout;

class HideOnClickListener implements View.OnClickListener {
         final MetaDataHelper owner;

        HideOnClickListener(MetaDataHelper owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
          
            // Sets bit 0x1000, the bit populateFlags gives user_memo and annotation; the view's
            // parent and grandparent must both be LinearLayouts or the casts throw.
            owner.hiddenFlags = owner.hiddenFlags | 0x1000;
            LinearLayout parent = (LinearLayout)view.getParent();
            LinearLayout grandparent = (LinearLayout)parent.getParent();
            grandparent.setVisibility(View.GONE);
        }

        
    }
