/*
 * Builds a monitoring report from the domain names given as arguments and serializes it to JSON.
 * It then sends that JSON as UDP frames, in reverse order, to its own loopback socket. frames()
 * Base64-encodes the whole message and tags each piece with a shared message id, its index and the
 * raw byte count. main reads the frames back through UdpMsg, keeping them in a set until
 * continueReceive reports the message complete, and prints the sent and rebuilt text side by side.
 */
import cn.belmetix.m.m.ManifestFileInfoDTO;
import cn.belmetix.m.m.MonitorInfoDTO;
import cn.belmetix.m.m.SourceInfoTypeEnum;
import cn.belmetix.m.m.UdpMsg;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 示例: 扮演本库的调用方, 不属于 jar, 也不是测试<p>
 *
 * 用参数中的域名组装监控信息, 转成 json, 切成 udp 帧倒序发给本机 loopback 上自己打开的端口,
 * 再用 {@link UdpMsg} 接收并拼接
 * <pre>java -cp target/classes example/UdpMonitorExample.java [domain ...]</pre>
 */
public class UdpMonitorExample {

    /**
     * 运行示例
     *
     * @param args 域名, 可重复
     * @throws Exception 发送或接收失败
     */
    public static void main(String[] args) throws Exception {

        // 域名出现次数
        Map<String, Long> domainCountMap = new LinkedHashMap<>();
        for (String domain : args) {
            // Counts repeats in first-seen order: args "a.com a.com b.com" give {a.com=2,
            // b.com=1}.
            domainCountMap.merge(domain, 1L, Long::sum);
        }

        MonitorInfoDTO monitorInfoDTO = new MonitorInfoDTO()
                .setUniqCode(UUID.randomUUID().toString())
                .setMacAddress(new LinkedHashSet<>(Collections.singletonList("02:00:00:00:00:01")))
                .setNumberOfOccurrencesOfDomainMap(domainCountMap)
                .setCollectTime(LocalDateTime.now())
                .setSourceInfoType(SourceInfoTypeEnum.BACKEND_UDP)
                .setManifestFileInfoDTO(new ManifestFileInfoDTO()
                        .setDomainNameSet(new LinkedHashSet<>(domainCountMap.keySet())));

        String sent = monitorInfoDTO.toJsonStr();

        // Port 0 picks a free port; frames are later sent to this socket's own address, so sender
        // and receiver are the same object.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // Without this timeout a lost frame would block receive() forever; with it a
            // SocketTimeoutException ends main after 5 seconds.
            socket.setSoTimeout(5000);

            // 倒序发送
            List<byte[]> frames = frames(sent);
            // Starting from the last index means reassembly must go by the index in each frame,
            // not by arrival order.
            for (int i = frames.size() - 1; i >= 0; i--) {
                socket.send(new DatagramPacket(frames.get(i), frames.get(i).length, socket.getLocalSocketAddress()));
            }

            // 接收: 一帧即完整时直接取, 否则收齐后按 index 拼接
            UdpMsg msg = receive(socket);
            String received;
            if (!msg.continueReceive()) {
                received = msg.dataStr();
            } else {
                Set<UdpMsg> msgSet = new HashSet<>();
                // The first frame read goes into the set too, because the set is what
                // continueReceive(msgSet) checks and dataStr(msgSet) joins.
                msgSet.add(msg);
                while (msg.continueReceive(msgSet)) {
                    msgSet.add(receive(socket));
                }
                received = msg.dataStr(msgSet);
            }

            System.out.println("sent:     " + sent);
            System.out.println("frames:   " + frames.size());
            System.out.println("received: " + received);
        }
    }

    // ~ tools
    // ================================================================================================================

    /**
     * 切分消息: total 为整个消息的字节数, 整个消息的 Base64 按 MAX_UDP_DATA_SIZE 个字符一段
     * (4 的倍数, 每段可单独解码)
     */
    private static List<byte[]> frames(String message) {
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        String base64 = Base64.getEncoder().encodeToString(bytes);
        String msgId = UUID.randomUUID().toString();

        List<byte[]> frames = new ArrayList<>();
        for (int start = 0; start < base64.length(); start += UdpMsg.MAX_UDP_DATA_SIZE) {
            String piece = base64.substring(start, Math.min(start + UdpMsg.MAX_UDP_DATA_SIZE, base64.length()));
            // The index is the current list size, so frames are numbered 0, 1, 2 and so on; every
            // frame repeats the same msgId and total byte count.
            frames.add(("<i>" + msgId + "</i><s>" + frames.size() + "</s><t>" + bytes.length + "</t>" + piece)
                    .getBytes(StandardCharsets.UTF_8));
        }
        return frames;
    }

    private static UdpMsg receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = UdpMsg.newPacket();
        socket.receive(packet);
        return UdpMsg.of(packet);
    }
}
