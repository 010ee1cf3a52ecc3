package com.jalvodex.message.traffic;

import java.util.Date;

/**
 * A period from one date to another, both included.
 */
public class DateRange {
    private final Date dateFrom;
    private final Date dateTo;

    public DateRange(Date dateFrom, Date dateTo) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }
}
