package com.tormetra.publiccode.view;

/**
 * The user agreement prompt; only its answer listener is used by the app's files.
 */
public class AgreementDialog {

    public interface AgreementListener {
        void onAgree();

        void onDisagree();
    }
}
