package com.meldalin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stub.shop.ShopServer;

/**
 * Robolectric with the shop stand-in running. The server starts before the first sandbox (its TLS
 * engine must exist before Robolectric installs Conscrypt); httpclient's org.apache.http classes
 * and the stand-in are shared with the sandbox instead of being taken from android-all or loaded
 * twice.
 */
public class ShopTestRunner extends RobolectricTestRunner {

	static {
		ShopServer.start();
	}

	public ShopTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("stub.shop.")
				.build();
	}
}
