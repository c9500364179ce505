/*
 * Wraps a key string: parse stores its argument unchanged and getUUID returns it, which is null
 * after the no-arg constructor.
 */
package com.bellalio.workflow.wfmc.runtime;

import workflow.store.persistence.PrimaryKey;

public class PrimaryKeyImpl implements PrimaryKey{
    private String primaryKey;

    public PrimaryKeyImpl(){
    }

    public PrimaryKeyImpl(String primaryKey){
        this.primaryKey=primaryKey;
    }

    public String getUUID(){
        return primaryKey;
    }

    public void parse(String uuid){
        this.primaryKey=uuid;
    }
}
