package com.google.android.gms.ads.c;

import com.google.a.a.a.a;

/**
 * Stand-in for the ads library's mediation interstitial listener (not the real library), with the
 * callbacks that com.google.a.a.a.c hands on: a(adapter) loaded, a(adapter, code) failed,
 * b(adapter) closed, c(adapter) left the app, d(adapter) opened.
 */
public interface f {

	void a(a adapter);

	void a(a adapter, int errorCode);

	void b(a adapter);

	void c(a adapter);

	void d(a adapter);
}
