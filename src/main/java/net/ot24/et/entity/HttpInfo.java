/*
 * Holds timing and size figures for one HTTP exchange, mapped to the HttpInfo table through the
 * Table, Id and Property annotations. Callers record each phase through connectSpendTime,
 * writeSpendTimeAndLength, responseCodeSpendTime and readSpendTimeAndLength, which log the figures
 * on the Http channel and store them. getSpeed and toString then derive a rate from the stored
 * write, response-code and read phases. The connect time is stored and printed but never enters
 * the rate.
 */
package net.ot24.et.entity;

import java.text.DecimalFormat;
import java.util.Date;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.et.log.AppLogger;

@Table(name = "HttpInfo")
public class HttpInfo {
    /**
     * Marked as the table's Id column; within this class only setId assigns it.
     */
    @Id(column = "id")
    private int id;
    @Property(column = "url")
    private String url;
    /**
     * No recording method sets this; callers fill it through setSaveDate.
     */
    @Property(column = "saveDate")
    private Date saveDate;
    @Property(column = "connectSpendTime")
    private long connectSpendTime;
    @Property(column = "writeSpendTime")
    private long writeSpendTime;
    @Property(column = "writeLength")
    private int writeLength;
    @Property(column = "getResponseCodeSpendTime")
    private long getResponseCodeSpendTime;
    @Property(column = "readSpendTime")
    private long readSpendTime;
    @Property(column = "readLength")
    private int readLength;


    @Override
    public String toString() {
    	// The total spans write, getResponseCode and read time; connectSpendTime is printed
    	// separately and left out.
    	long allTime = this.writeSpendTime + this.getResponseCodeSpendTime + this.readSpendTime;
    	int length = this.writeLength + this.readLength;
    	DecimalFormat df = new DecimalFormat("0.##");
    	// Example: a total length of 8000 over a total time of 3000 gives 2.666…, which the "0.##"
    	// pattern prints as "2.67", and 20.0 prints as "20". A zero total time yields an infinite
    	// or NaN speed rather than an exception, since the division is in double.
    	String speed = df.format( length / (double)allTime);
    	String ret = "url:" + this.url + ",connect:" + connectSpendTime + ",speed:" + speed + ",length:" + length +",time:" + allTime;
        return ret;
    }

    
    public double getSpeed()
    {
    	long allTime = this.writeSpendTime + this.getResponseCodeSpendTime + this.readSpendTime;
    	int length = this.writeLength + this.readLength;
    	// Same formula as toString, unrounded: write 100 + response 50 + read 250 gives 400 time
    	// units, and 2000 + 6000 length gives 8000 / 400 = 20.0.
    	return length / (double)allTime;
    }

    public void connectSpendTime(long l) {
        AppLogger.log(AppLogger.LogChannel.Http, "connect耗时：" + l);
        // Logs before storing; a second call overwrites the earlier value rather than adding to
        // it.
        this.setConnectSpendTime(l);
    }

    public void writeSpendTimeAndLength(long l, int length) {
        AppLogger.log(AppLogger.LogChannel.Http, "写数据耗时：" + l + "__大小：" + length);
        this.setWriteSpendTime(l);
        // Time and length are set together, so a second call replaces both.
        this.setWriteLength(length);
    }

    /**
     * Reading is done by getGetResponseCodeSpendTime.
     */
    public void responseCodeSpendTime(long l) {
        AppLogger.log(AppLogger.LogChannel.Http, "getResponseCode耗时：" + l);
        // Only logs and stores the elapsed time it is given.
        this.setGetResponseCodeSpendTime(l);

    }

    public void readSpendTimeAndLength(long l, int length) {
        AppLogger.log(AppLogger.LogChannel.Http, "读数据耗时：" + l + "__大小：" + length);
        this.setReadSpendTime(l);
        this.setReadLength(length);
    }



    /**
     * @return the connectSpendTime
     */
    public long getConnectSpendTime() {
        return connectSpendTime;
    }

    /**
     * @return the saveDate
     */
    public Date getSaveDate() {
        return saveDate;
    }

    /**
     * @param saveDate
     *            the saveDate to set
     */
    public void setSaveDate(Date saveDate) {
        this.saveDate = saveDate;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url
     *            the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }



    /**
     * @param connectSpendTime
     *            the connectSpendTime to set
     */
    public void setConnectSpendTime(long connectSpendTime) {
        this.connectSpendTime = connectSpendTime;
    }



    /**
     * @return the writeSpendTime
     */
    public long getWriteSpendTime() {
        return writeSpendTime;
    }



    /**
     * @param writeSpendTime
     *            the writeSpendTime to set
     */
    public void setWriteSpendTime(long writeSpendTime) {
        this.writeSpendTime = writeSpendTime;
    }



    /**
     * @return the writeLength
     */
    public int getWriteLength() {
        return writeLength;
    }



    /**
     * @param writeLength
     *            the writeLength to set
     */
    public void setWriteLength(int writeLength) {
        this.writeLength = writeLength;
    }



    /**
     * @return the getResponseCodeSpendTime
     */
    public long getGetResponseCodeSpendTime() {
        return getResponseCodeSpendTime;
    }



    /**
     * @param getResponseCodeSpendTime
     *            the getResponseCodeSpendTime to set
     */
    public void setGetResponseCodeSpendTime(long getResponseCodeSpendTime) {
        this.getResponseCodeSpendTime = getResponseCodeSpendTime;
    }



    /**
     * @return the readSpendTime
     */
    public long getReadSpendTime() {
        return readSpendTime;
    }



    /**
     * @param readSpendTime
     *            the readSpendTime to set
     */
    public void setReadSpendTime(long readSpendTime) {
        this.readSpendTime = readSpendTime;
    }



    /**
     * @return the readLength
     */
    public int getReadLength() {
        return readLength;
    }



    /**
     * @param readLength
     *            the readLength to set
     */
    public void setReadLength(int readLength) {
        this.readLength = readLength;
    }



    /**
     * @return the id
     */
    public int getId() {
        return id;
    }



    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        this.id = id;
    }
}
