package net.ot24.et.config;

import java.util.List;

public interface Database {

    /**
     * Persistence contract. The where, orderBy and limit arguments are SQL fragments
     * passed as strings.
     */
    void save(Object entity);

    void update(Object entity);

    void delete(Object entity);

    void deleteByWhere(Class<?> clz, String where);

    <T> T findById(Object id, Class<T> clz);

    <T> List<T> findAll(Class<T> clz);

    <T> List<T> findAllByWhere(Class<T> clz, String where);

    <T> List<T> findAllByWhere(Class<T> clz, String where, String orderBy);

    <T> List<T> findAllByWhere(Class<T> clz, String where, String orderBy, String limit);

    void execSQL(Class type, String sql);
}
