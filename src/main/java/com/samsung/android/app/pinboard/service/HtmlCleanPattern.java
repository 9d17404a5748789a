package com.samsung.android.app.pinboard.service;

import java.util.Arrays;

/**
 * One clean-up rule for saved web pages: for a page whose URL matches urlPattern, each text that
 * patterns[i] finds and conditions[i] (when not empty) accepts has targets[i] ("*" for the whole
 * text) replaced by replacements[i].
 */
class HtmlCleanPattern {
   final String urlPattern;
   final String[] patterns;
   final String[] conditions;
   final String[] targets;
   final String[] replacements;

   HtmlCleanPattern(final String urlPattern, final String[] patterns, final String[] conditions, final String[] targets, final String[] replacements) {
      this.urlPattern = urlPattern;
      this.patterns = patterns;
      this.conditions = conditions;
      this.targets = targets;
      this.replacements = replacements;
   }

   @Override
   public String toString() {
      return "HtmlCleanPattern{" + urlPattern + ", " + Arrays.toString(patterns) + "}";
   }
}
