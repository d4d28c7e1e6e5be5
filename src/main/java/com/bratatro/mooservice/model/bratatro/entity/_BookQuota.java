package com.bratatro.mooservice.model.bratatro.entity;

/**
 * Entity base of the domain class of the same name; no field of it is read.
 */
@SuppressWarnings("ALL")
public class _BookQuota {
}
