package com.minevel.sdk.aiqua

/** The AIQUA module (events, in-app campaigns); its implementations hand on to AppConfig. */
interface Aiqua
