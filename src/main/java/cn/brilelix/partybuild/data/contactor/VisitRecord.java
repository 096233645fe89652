/*
 * Read-only record of one visit: id, problem type name, date and address as strings, and an int
 * isFinished; the date is kept as a string and is not parsed here.
 */
package cn.brilelix.partybuild.data.contactor;

public class VisitRecord {

    private int id;
    private String problemTypeName;
    private String visitDate;
    private String visitAddress;
    private int isFinished;

    public VisitRecord() {
    }

    public int getId() {
        return id;
    }

    public String getProblemTypeName() {
        return problemTypeName;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public String getVisitAddress() {
        return visitAddress;
    }

    public int getIsFinished() {
        return isFinished;
    }
}
