package unnamed

/** Told of analytics events from the Dart side (see [ListenerRegistry]). */
interface AnalyticsListener
