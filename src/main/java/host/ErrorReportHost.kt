/*
 * A screen that can open another of the app's screens for a text action (ErrorReportAction's
 * modes 3 and beyond go through CommandRouter.openScreen only when their context is one).
 */
package host

interface ErrorReportHost
