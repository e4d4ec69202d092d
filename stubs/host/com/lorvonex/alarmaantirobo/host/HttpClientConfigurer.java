package com.lorvonex.alarmaantirobo.host;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * The phone's class path for the app's HTTP client (not part of the app), in place of Robolectric's
 * AndroidConfigurer (named in META-INF/services). Robolectric's sandbox takes a class from the
 * android-all jar before the class path, and android-all holds a few org.apache.http classes of its
 * own: its SSLSocketFactory is not httpclient 4.5.14's, so an https request fails with an
 * IncompatibleClassChangeError. Here all of org.apache.http comes from the class path (httpclient
 * precedes android-all in pom.xml), as one library.
 */
public final class HttpClientConfigurer extends AndroidConfigurer {

	public HttpClientConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		// Unlike AndroidConfigurer, these classes load uninstrumented from the class path.
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
