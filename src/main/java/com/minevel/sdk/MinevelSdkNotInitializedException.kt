package com.minevel.sdk

/** Printed when an SDK call comes before Minevel.create(). */
class MinevelSdkNotInitializedException : IllegalStateException("Minevel SDK is not initialized")
