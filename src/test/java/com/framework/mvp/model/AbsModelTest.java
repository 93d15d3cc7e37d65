/*
 * Checks that AbsModel.getInstance keeps one instance per model class. The same class gives the
 * same object, and a different class gives a different one.
 */
package com.framework.mvp.model;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AbsModelTest {

    static class UserModel extends AbsModel {
    }

    static class GroupModel extends AbsModel {
    }

    @Test
    public void eachModelClassHasOneInstance() {
        UserModel users = AbsModel.getInstance(UserModel.class);
        assertSame(users, AbsModel.getInstance(UserModel.class));
        assertNotSame(users, AbsModel.getInstance(GroupModel.class));
    }
}
