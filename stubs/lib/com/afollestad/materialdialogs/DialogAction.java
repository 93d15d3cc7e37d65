// Stand-in for material-dialogs 0.9's com.afollestad.materialdialogs.DialogAction: which button of
// a MaterialDialog was pressed (only NEGATIVE is used).
package com.afollestad.materialdialogs;

public enum DialogAction {
    NEGATIVE
}
