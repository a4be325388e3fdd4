/*
 * A LabelFormatter that TextPropAdapter installs on each bound row's RangeBar.
 */
package app.effects.adapters;

import app.core.labels.LabelFormatter;

public class RangeLabelFormatter implements LabelFormatter {

        public RangeLabelFormatter(TextPropAdapter.TimeViewHolder holder) {
        }

}
