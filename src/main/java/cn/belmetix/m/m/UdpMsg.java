/*
 * Carries one fragment of a message sent in pieces over UDP: a message id, a fragment index, a
 * total and the decoded payload bytes. of() reads a datagram whose text is
 * <i>id</i><s>index</s><t>total</t> followed by Base64 data. A receiver gathers fragments in a
 * Set, uses continueReceive to decide whether more are due, and then calls dataStr(Set) to join
 * them in index order. Equality, hashing and ordering use only the index, so a set holds at most
 * one fragment per index, and it should hold fragments of only one msgId.
 */
package cn.belmetix.m.m;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;

/**
 * 发送接收消息载体<p>
 *
 * 
 */
public class UdpMsg implements Serializable, Comparable<UdpMsg> {

    /**
     * Payload size in bytes from which the receive buffer length is derived.
     */
    public static final int MAX_UDP_DATA_SIZE = 5120;

    /**
     * Receive buffer size: the Base64 text of 5120 bytes (6828 characters) + 500 = 7328 bytes,
     * covering the frame markup around the payload.
     */
    public static final int MAX_UDP_ALL_DATA_SIZE = (MAX_UDP_DATA_SIZE + 2) / 3 * 4 + 500;

    private String msgId;

    /**
     * Position of this fragment. It is the only field used by compareTo, equals and hashCode.
     */
    private int index;

    /**
     * continueReceive compares this with summed payload byte lengths, so it counts bytes of the
     * joined data, not fragments.
     */
    private int total;

    /**
     * Decoded payload of this fragment. It is null until set, and continueReceive and dataStr read
     * its length without a null check.
     */
    private byte[] data;

    public UdpMsg() { }

    // ~ tools
    // ================================================================================================================

    /**
     * 创建一个数据包<p>
     *
     * @return {@link DatagramPacket}
     */
    public static DatagramPacket newPacket() {
        // DatagramSocket.receive cuts a longer datagram to the buffer length, which would cut off
        // the Base64 tail that of() decodes.
        return new DatagramPacket(new byte[MAX_UDP_ALL_DATA_SIZE], MAX_UDP_ALL_DATA_SIZE);
    }

    public static UdpMsg of(DatagramPacket packet) {

        // Using the packet's offset and length keeps the unused tail of the buffer out of the
        // parsed text.
        String dataStr = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);

        // 解析数据
        String msgId = dataStr.substring(dataStr.indexOf("<i>") + 3, dataStr.indexOf("</i>"));
        // Example: for <i>m1</i><s>0</s><t>3</t>YWJj the id is m1, the index is 0, the total is 3,
        // and the data is the 3 bytes of abc. A missing tag makes indexOf return -1, and substring
        // then throws.
        String indexStr = dataStr.substring(dataStr.indexOf("<s>") + 3, dataStr.indexOf("</s>"));
        String totalStr = dataStr.substring(dataStr.indexOf("<t>") + 3, dataStr.indexOf("</t>"));
        // Everything after </t> up to the received length is taken as Base64. The basic decoder
        // throws IllegalArgumentException on characters outside its alphabet, such as a trailing
        // newline.
        String base64DataStr = dataStr.substring(dataStr.indexOf("</t>") + 4);

        UdpMsg msg = new UdpMsg();

        msg.setMsgId(msgId);
        msg.setIndex(Integer.parseInt(indexStr));
        msg.setTotal(Integer.parseInt(totalStr));
        msg.setData(Base64.getDecoder().decode(base64DataStr));

        return msg;
    }

    // ~ getter setter
    // ================================================================================================================

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    // ~ overwrite
    // ================================================================================================================

    @Override
    public int compareTo(UdpMsg o) {
        // Sorts fragments by ascending index for dataStr(Set). Integer.compare avoids the overflow
        // that subtracting two indexes could cause.
        return Integer.compare(index, o.index);
    }

    // ~ other
    // ================================================================================================================

    /**
     * 继续接收发送的数据包
     *
     * @param msgSet msgSet
     * @return true or false
     */
    public boolean continueReceive(Set<UdpMsg> msgSet) {

        // No fragments yet means the message is incomplete.
        if (msgSet == null || msgSet.isEmpty()) {
            return true;
        }

        int received = 0;

        for (UdpMsg msg : msgSet) {
            // Example: total 12 with fragments of 5 and 5 bytes gives 10 < 12, so receiving
            // continues. A third fragment of 2 bytes gives 12, and it stops.
            received += msg.getData().length;
        }

        return received < this.total;
    }

    /**
     * 继续接收发送的数据包
     *
     * @return true or false
     */
    public boolean continueReceive() {
        // Checks this fragment alone, for a message that fits in one datagram.
        return this.data.length < this.total;
    }

    /**
     * 字符串形式的数据
     *
     * @return content
     */
    public String dataStr() {
        // Decodes only this fragment. Text spanning fragments should use dataStr(Set), because a
        // multi-byte UTF-8 character split at a fragment edge would be replaced here.
        return new String(this.data, StandardCharsets.UTF_8);
    }

    /**
     * 拼接所有data,组成字节数组,然后转字符串
     *
     * @param msgs 数据包集合
     * @return 字符串数据
     */
    public String dataStr(Set<UdpMsg> msgs) {

        if (msgs == null || msgs.isEmpty()) {
            return "";
        }

        // sorted() applies compareTo, so bytes join in index order whatever the set's iteration
        // order. reduce starts from an empty array and copies the accumulated prefix on every
        // step.
        byte[] allData = msgs.stream()
                .sorted()
                .map(UdpMsg::getData)
                .reduce(new byte[0], (pre, curr) -> {

                    byte[] bytes = new byte[pre.length + curr.length];

                    // 拷贝
                    System.arraycopy(pre, 0, bytes, 0, pre.length);
                    // curr goes right after the pre bytes, at offset pre.length.
                    System.arraycopy(curr, 0, bytes, pre.length, curr.length);

                    return bytes;
                });

        // Fragments that all carry empty data also give an empty string.
        if (allData.length == 0) {
            return "";
        }

        return new String(allData, StandardCharsets.UTF_8);
    }

    // ~ equals hashCode
    // ================================================================================================================

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof UdpMsg)) return false;
        final UdpMsg other = (UdpMsg) o;
        if (!other.canEqual(this)) return false;
        // msgId and data are ignored, so fragments with the same index from different messages
        // count as equal, and a Set keeps only the first.
        if (this.getIndex() != other.getIndex()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UdpMsg;
    }

    @Override
    public int hashCode() {
        // 59 + index, which matches equals because only the index takes part.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getIndex();
        return result;
    }
}
