/*
 * Base for report payloads; each subclass turns itself into bytes through toBytes.
 */
package app.report;

public abstract class ReportPayload {

    public ReportPayload(){}

    public abstract byte[] toBytes();

}
