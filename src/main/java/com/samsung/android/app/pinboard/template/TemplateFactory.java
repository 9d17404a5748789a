/*
 * Builds and initializes the cell template for a given type. On any device, type 1 yields
 * OneXTemplate when getOnexGridTemplateType returns 0 and OneXGridTemplate otherwise. Every other
 * type yields ThreeXGridTemplate on tablets and DefaultTemplate elsewhere.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;

import com.samsung.android.app.pinboard.util.FeatureUtils;

/**
 * Simple implementation of the factory pattern.
 */
public class TemplateFactory {

  private Context context;
  private int type = 0;

  public TemplateFactory(Context context, int type) {
    this.context = context;
    this.type = type;
  }

  public CellTemplate2 createTemplate() {
    CellTemplate2 template = null;

    if (FeatureUtils.isTablet(context)) {
      switch (type) {
        case 1:
          if (FeatureUtils.getOnexGridTemplateType(context) == 0) {
            template = new OneXTemplate(context);
          } else {
            template = new OneXGridTemplate(context);
          }
          break;
        default:
          template = new ThreeXGridTemplate(context);
          break;
      }
    } else {
      switch (type) {
        case 1:
          if (FeatureUtils.getOnexGridTemplateType(context) == 0) {
            template = new OneXTemplate(context);
          } else {
            template = new OneXGridTemplate(context);
          }
          break;
        default:
          template = new DefaultTemplate(context);
          break;
      }
    }

    if (template != null) {
      // initialize() fills the sizes and renderers; without it a template has no renderer table
      // for getRenderer to read.
      template.initialize();
    }

    return template;
  }
}
