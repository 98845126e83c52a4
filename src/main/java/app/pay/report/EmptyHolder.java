/*
 * Declares a public class with no declared fields or methods.
 */
package app.pay.report;

public class EmptyHolder {}
