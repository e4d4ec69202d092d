package com.lorvonex.alarmaantirobo;

/**
 * Runs launchScreen later. hasPin is read when the runnable runs, not when it was created.
 */
class PrincipalLaunchRunnable implements Runnable {
    final Principal principal;

    PrincipalLaunchRunnable(Principal principal) {
        this.principal = principal;
    }

    @Override
    public void run() {
        principal.launchScreen(principal.hasPin());
    }
}
