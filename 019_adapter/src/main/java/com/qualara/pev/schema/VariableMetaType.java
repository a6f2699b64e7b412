/*
 * Plain serializable bean with the metadata of one variable entry, as QualifierMetaType lists it
 * and metadata engines return it. It joins the kind, data type and measurement level enums with
 * the category, custom attribute and multiple response set beans. Each setter only stores its
 * value, and nothing checks one field against another.
 */
package com.qualara.pev.schema;

import com.qualara.pev.schema.types.MeasurementLevel;
import com.qualara.pev.schema.types.PevDataType;
import com.qualara.pev.schema.types.Variabletype;

/**
 * Metadata of one variable or variable set.
 */
public class VariableMetaType implements java.io.Serializable {

    private String name;
    private String displayName;
    /**
     * Set independently of multipleResponseSetInfo; this class does not check that the two agree.
     */
    private Variabletype varType;
    private PevDataType dataType;
    private MeasurementLevel measurementLevel;
    /**
     * Primitive int fields read 0 until set, so a 0 cannot be told apart from a value never set.
     */
    private int size;
    /**
     * Kept apart from categoriesRetrieved; nothing here keeps this count equal to that array's
     * length, and the array is null until set.
     */
    private int numberCategoriesExisting;
    /**
     * Arrays are stored and returned by reference, not copied, so callers share them with this
     * bean.
     */
    private CategoryType[] categoriesRetrieved;
    private CustomAttributesType[] customAttributesSetInfo;
    private MultipleResponseSetInfoType multipleResponseSetInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Variabletype getVarType() {
        return varType;
    }

    public void setVarType(Variabletype varType) {
        this.varType = varType;
    }

    public PevDataType getDataType() {
        return dataType;
    }

    public void setDataType(PevDataType dataType) {
        this.dataType = dataType;
    }

    public MeasurementLevel getMeasurementLevel() {
        return measurementLevel;
    }

    public void setMeasurementLevel(MeasurementLevel measurementLevel) {
        this.measurementLevel = measurementLevel;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getNumberCategoriesExisting() {
        return numberCategoriesExisting;
    }

    public void setNumberCategoriesExisting(int numberCategoriesExisting) {
        this.numberCategoriesExisting = numberCategoriesExisting;
    }

    public CategoryType[] getCategoriesRetrieved() {
        return categoriesRetrieved;
    }

    public void setCategoriesRetrieved(CategoryType[] categoriesRetrieved) {
        this.categoriesRetrieved = categoriesRetrieved;
    }

    public CustomAttributesType[] getCustomAttributesSetInfo() {
        return customAttributesSetInfo;
    }

    public void setCustomAttributesSetInfo(CustomAttributesType[] customAttributesSetInfo) {
        this.customAttributesSetInfo = customAttributesSetInfo;
    }

    public MultipleResponseSetInfoType getMultipleResponseSetInfo() {
        return multipleResponseSetInfo;
    }

    public void setMultipleResponseSetInfo(MultipleResponseSetInfoType multipleResponseSetInfo) {
        this.multipleResponseSetInfo = multipleResponseSetInfo;
    }
}
