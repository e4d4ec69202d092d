package com.lorvonex.alarmaantirobo;

class PrincipalUpdateRunnable implements Runnable {
    final Principal principal;

    PrincipalUpdateRunnable(Principal principal) {
        this.principal = principal;
    }

    @Override
    public void run() {
        Principal.access$000(principal, principal.hasPin());
    }
}
