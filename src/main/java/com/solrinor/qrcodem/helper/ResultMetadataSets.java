package com.solrinor.qrcodem.helper;

import com.google.zxing.ResultMetadataType;

import java.util.Collection;
import java.util.EnumSet;

public class ResultMetadataSets {
    /**
     * The metadata types worth showing to the user; the others (orientation, byte segments, ...)
     * are dropped. Membership checks on an EnumSet take constant time.
     */
    public static final Collection<ResultMetadataType> displayableMetadataTypes = EnumSet.of(ResultMetadataType.ISSUE_NUMBER, ResultMetadataType.SUGGESTED_PRICE, ResultMetadataType.ERROR_CORRECTION_LEVEL, ResultMetadataType.POSSIBLE_COUNTRY);

}
