/*
 * Generic response that keeps a status code, a message and a nullable payload in its own fields,
 * read and written through overrides of BaseResponse's accessors.
 */
package com.ixvonex.extractor.dex.response;

import org.jetbrains.annotations.Nullable;

public final class ApiResponse<T> extends BaseResponse<T> {
    private int code;
    @Nullable
    private T data;
    @Nullable
    private String msg;

    /**
     * The values also go to the superclass constructor, but the setters below change only this
     * class's fields, and the getters here read only those.
     */
    public ApiResponse(int code, @Nullable String msg, @Nullable T data) {
        super(code, msg, data);
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    @Nullable
    public T getData() {
        return this.data;
    }

    @Override
    @Nullable
    public String getMsg() {
        return this.msg;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setData(@Nullable T data) {
        this.data = data;
    }

    @Override
    public void setMsg(@Nullable String msg) {
        this.msg = msg;
    }
}
